/*
 * Exercises the sesmgt REST routes as super user. Sessions keyed by ssoId are created with POST,
 * replaced with PUT, read and deleted, and a refused or unknown request still answers 200 with a
 * null body. A session's current sesId also works as a JSESSIONID cookie in place of Basic auth.
 * It stops working once the session is replaced or deleted.
 */
package net.jalnero.easyrest.sesmgt

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test
import _root_.spray.json._

/**
 * The sesmgt routes over HTTP; each test keeps to its own ssoIds and sesIds.
 */
class SesmgtTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  private val Root = "/restconf/data/sesmgt:sessionmgt"

  /**
   * Every call must answer 200, so refusals show only as an empty body, read here as JsNull.
   */
  private def call(method: String, path: String, body: String = null): JsValue = {
    val answer = TestServer.call(method, Root + path, body, TestServer.superUser :+ ("Content-Type" -> "application/json"))
    assertEquals(200, answer.status)
    if (answer.body.isEmpty) JsNull else answer.body.parseJson
  }

  private def session(ssoId: String, sesId: String, name: String): JsValue =
    s"""{"ssoId":"$ssoId","sesId":"$sesId","userPrincipal":{"id":7,"name":"$name"}}""".parseJson

  /**
   * Session lists are wrapped as {"session":[...]}; this unwraps the array.
   */
  private def sessions(tree: JsValue): Vector[JsValue] = tree.asJsObject.fields("session").asInstanceOf[JsArray].elements

  @Test def sessionsOverHttp(): Unit = {
    // POST answers with the stored session, equal to what was sent.
    assertEquals(session("sso-1", "ses-1", "ann"), call("POST", "/sessions/session", session("sso-1", "ses-1", "ann").toString))
    call("POST", "/sessions/session", session("sso-2", "ses-2", "ben").toString)
    val tree = sessions(call("GET", "").asJsObject.fields("sessions"))
    assertTrue(tree.contains(session("sso-1", "ses-1", "ann")) && tree.contains(session("sso-2", "ses-2", "ben")))
    assertEquals(session("sso-2", "ses-2", "ben"), call("GET", "/sessions/session=sso-2"))

    // PUT matches on ssoId and swaps in a new sesId and principal.
    call("PUT", "/sessions/session", session("sso-1", "ses-1b", "ann2").toString)
    call("DELETE", "/sessions/session=sso-2")
    assertEquals(session("sso-1", "ses-1b", "ann2"), call("GET", "/sessions/session=sso-1"))
    assertEquals(JsNull, call("GET", "/sessions/session=sso-2"))
    val left = sessions(call("GET", "/sessions")).map(_.asJsObject.fields("ssoId"))
    assertTrue(left.contains(JsString("sso-1")) && !left.contains(JsString("sso-2")))
  }

  @Test def unknownOrTakenIdsAnswerNull(): Unit = {
    assertEquals(JsNull, call("GET", "/sessions/session=sso-none"))
    // PUT of an unknown ssoId is refused and creates nothing, as the next GET confirms.
    assertEquals(JsNull, call("PUT", "/sessions/session", session("sso-none", "ses-none", "cy").toString))
    assertEquals(JsNull, call("GET", "/sessions/session=sso-none"))

    call("POST", "/sessions/session", session("sso-3", "ses-3", "di").toString)
    // POST is refused when either the ssoId or the sesId is already taken, leaving the first
    // session untouched.
    assertEquals(JsNull, call("POST", "/sessions/session", session("sso-3", "ses-3x", "ed").toString))
    assertEquals(JsNull, call("POST", "/sessions/session", session("sso-4", "ses-3", "ed").toString))
    assertEquals(session("sso-3", "ses-3", "di"), call("GET", "/sessions/session=sso-3"))
    assertEquals(JsNull, call("GET", "/sessions/session=sso-4"))
  }

  @Test def aKnownSessionCookiePassesWithoutBasicAuth(): Unit = {
    def status(cookie: Option[String]) =
      TestServer.call("GET", Root + "/sessions", headers = cookie.map("Cookie" -> _).toSeq).status
    assertEquals(401, status(None))
    assertEquals(401, status(Some("JSESSIONID=ses-unknown")))

    call("POST", "/sessions/session", session("sso-5", "ses-5", "fay").toString)
    assertEquals(200, status(Some("JSESSIONID=ses-5")))
    call("PUT", "/sessions/session", session("sso-5", "ses-5b", "fay").toString)
    // After the PUT, only the new sesId opens the routes.
    assertEquals(401, status(Some("JSESSIONID=ses-5")))
    assertEquals(200, status(Some("JSESSIONID=ses-5b")))
    call("DELETE", "/sessions/session=sso-5")
    assertEquals(401, status(Some("JSESSIONID=ses-5b")))
  }
}

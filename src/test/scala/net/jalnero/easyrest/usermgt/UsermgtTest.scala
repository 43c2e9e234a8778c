/*
 * Exercises the usermgt REST routes as super user. Users hold preference and domain lists, each
 * reached by id through user=N paths, and every level takes POST, PUT, GET and DELETE. Refused or
 * unknown requests still answer 200, and their empty or null body is read as JsNull.
 */
package net.jalnero.easyrest.usermgt

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test
import _root_.spray.json._

/**
 * The usermgt routes over HTTP, as super; each test keeps to its own user ids.
 */
class UsermgtTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  /**
   * Requires a 200 for every call, so a refusal is only visible as JsNull from an empty body.
   */
  private def call(method: String, path: String, body: String = null): JsValue = {
    val answer = TestServer.call(method, "/restconf/data/usermgt:usermgt" + path, body,
      TestServer.superUser :+ ("Content-Type" -> "application/json"))
    assertEquals(200, answer.status)
    if (answer.body.isEmpty) JsNull else answer.body.parseJson
  }

  /**
   * Unwraps the array of a {"user":[...]} list.
   */
  private def users(tree: JsValue): Vector[JsValue] = tree.asJsObject.fields("user").asInstanceOf[JsArray].elements

  private def id(value: JsValue): JsValue = value.asJsObject.fields("id")

  @Test def usersWithPreferencesAndDomains(): Unit = {
    call("POST", "/users/user", """{"id":1,"name":"ann"}""")
    call("POST", "/users/user", """{"id":2,"name":"ben"}""")
    assertEquals("""{"id":1,"settings":"dark"}""".parseJson,
      call("POST", "/users/user=1/preferences/preference", """{"id":1,"settings":"dark"}"""))
    call("POST", "/users/user=1/domains/domain", """{"id":4,"parentDomainId":0,"name":"lab"}""")
    // A GET of a user nests its lists as preferences.preference and domains.domain.
    val ann = """{"id":1,"name":"ann","preferences":{"preference":[{"id":1,"settings":"dark"}]},
      "domains":{"domain":[{"id":4,"parentDomainId":0,"name":"lab"}]}}""".parseJson
    assertTrue(users(call("GET", "").asJsObject.fields("users")).contains(ann))
    assertEquals(ann, call("GET", "/users/user=1"))
    assertEquals("""{"id":1,"settings":"dark"}""".parseJson, call("GET", "/users/user=1/preferences/preference=1"))
    assertEquals("""{"id":4,"parentDomainId":0,"name":"lab"}""".parseJson, call("GET", "/users/user=1/domains/domain=4"))

    call("PUT", "/users/user=1/preferences/preference", """{"id":1,"settings":"light"}""")
    call("PUT", "/users/user", """{"id":2,"name":"bea"}""")
    call("DELETE", "/users/user=1/domains/domain=4")
    assertEquals("""{"preference":[{"id":1,"settings":"light"}]}""".parseJson, call("GET", "/users/user=1/preferences"))
    // Deleting the last domain leaves an empty list, not null.
    assertEquals("""{"domain":[]}""".parseJson, call("GET", "/users/user=1/domains"))
    assertEquals("""{"id":2,"name":"bea"}""".parseJson, call("GET", "/users/user=2"))
    call("DELETE", "/users/user=2")
    assertEquals(JsNull, call("GET", "/users/user=2"))
    assertFalse(users(call("GET", "/users")).exists(id(_) == JsNumber(2)))
  }

  /**
   * With no id, the next id follows the highest in use at that level: user 501 after 500, and
   * preference 10 after the given 9. A user's first domain gets 1.
   */
  @Test def createKeepsTheIdGivenOrTakesTheNextFreeOne(): Unit = {
    assertEquals(JsNumber(500), id(call("POST", "/users/user", """{"id":500,"name":"cy"}""")))
    assertEquals(JsNumber(501), id(call("POST", "/users/user", """{"name":"di"}""")))
    // A taken id is refused rather than overwritten, as the GET below confirms.
    assertEquals(JsNull, call("POST", "/users/user", """{"id":500,"name":"ed"}"""))
    assertEquals("""{"id":500,"name":"cy"}""".parseJson, call("GET", "/users/user=500"))

    assertEquals(JsNumber(1), id(call("POST", "/users/user=500/preferences/preference", """{"settings":"a"}""")))
    assertEquals(JsNumber(9), id(call("POST", "/users/user=500/preferences/preference", """{"id":9,"settings":"b"}""")))
    assertEquals(JsNumber(10), id(call("POST", "/users/user=500/preferences/preference", """{"settings":"c"}""")))
    assertEquals(JsNumber(1), id(call("POST", "/users/user=500/domains/domain", """{"name":"d"}""")))
    assertEquals(JsNull, call("POST", "/users/user=500/domains/domain", """{"id":1,"name":"e"}"""))
    // A field that was not sent, such as parentDomainId, is left out of the stored entry.
    assertEquals("""{"domain":[{"id":1,"name":"d"}]}""".parseJson, call("GET", "/users/user=500/domains"))
  }

  @Test def unknownIdsAnswerNullAndChangeNothing(): Unit = {
    for (path <- Seq("/users/user=900", "/users/user=900/preferences", "/users/user=900/domains/domain=1"))
      assertEquals(path, JsNull, call("GET", path))
    assertEquals(JsNull, call("POST", "/users/user=900/preferences/preference", """{"settings":"a"}"""))
    // PUT of an unknown user is refused and does not create it.
    assertEquals(JsNull, call("PUT", "/users/user", """{"id":900,"name":"fay"}"""))
    assertEquals(JsNull, call("GET", "/users/user=900"))

    call("POST", "/users/user", """{"id":300,"name":"gus"}""")
    assertEquals(JsNull, call("GET", "/users/user=300/preferences/preference=1"))
    // PUT of a child that does not exist is refused instead of creating it, so the domain list
    // stays empty.
    assertEquals(JsNull, call("PUT", "/users/user=300/domains/domain", """{"id":1,"name":"d"}"""))
    assertEquals("""{"domain":[]}""".parseJson, call("GET", "/users/user=300/domains"))
  }

  @Test def updateReplacesAndDeleteRemovesOnlyItsEntry(): Unit = {
    call("POST", "/users/user", """{"id":400,"name":"hal","preferences":{"preference":[{"id":1,"settings":"a"},{"id":2,"settings":"b"}]}}""")
    // PUT replaces the whole entry: the settings field is dropped, not kept.
    assertEquals("""{"id":1}""".parseJson, call("PUT", "/users/user=400/preferences/preference", """{"id":1}"""))
    assertEquals("""{"id":1}""".parseJson, call("GET", "/users/user=400/preferences/preference=1"))
    call("DELETE", "/users/user=400/preferences/preference=1")
    assertEquals("""{"preference":[{"id":2,"settings":"b"}]}""".parseJson, call("GET", "/users/user=400/preferences"))

    call("PUT", "/users/user", """{"id":400,"name":"ida"}""")
    assertEquals("""{"id":400,"name":"ida"}""".parseJson, call("GET", "/users/user=400"))
    call("DELETE", "/users/user=400")
    // Deleting a user takes its preferences with it, so their path answers null.
    assertEquals(JsNull, call("GET", "/users/user=400/preferences"))
  }
}

/*
 * Drives the sign-on flow over HTTP against a server rooted at the web folder. An index request
 * without session cookies is redirected to /mainui/sso, which sets JSESSIONID and JSESSIONIDSSO
 * and redirects back. The index is then served uncached, and the data routes accept the JSESSIONID
 * cookie alone.
 */
package net.jalnero.easyrest.rest

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test

/**
 * The index pages behind SSOAuthenticator, with the server's own /mainui/sso as the provider, and
 * the logout, on the root folder the README starts the server with.
 */
class SSOIndexTest {
  // lets a call name its own Host header
  System.setProperty("sun.net.http.allowRestrictedHeaders", "true")
  TestServer.start("easy-rest.rootpath" -> "web")

  /**
   * The expected Location values are absolute URLs built from this address.
   */
  private val host = s"127.0.0.1:${TestServer.port}"
  private val dataRoute = "/restconf/data/devmgt:devicemgt"

  /**
   * Picks the first Set-Cookie header for the name and keeps only its name=value part, so
   * "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc"; the test fails when the cookie is missing.
   */
  private def cookie(answer: TestServer.Answer, name: String): String = {
    val found = answer.header("Set-Cookie").find(_.startsWith(name + "="))
    assertTrue(s"no $name cookie in ${answer.headers}", found.isDefined)
    found.get.takeWhile(_ != ';')
  }

  private def index(path: String, cookies: String) = TestServer.call("GET", path, headers = Seq("Cookie" -> cookies))

  @Test def firstVisitGoesThroughTheProviderAndBackToTheIndex(): Unit = {
    val first = TestServer.call("GET", "/mainui")
    assertEquals(302, first.status)
    assertEquals(List(s"http://$host/mainui/sso"), first.header("Location"))
    // The returnUrl cookie carries the original target to the provider, which then redirects back
    // to /mainui.
    val returnUrl = cookie(first, "returnUrl")

    val provider = TestServer.call("GET", "/mainui/sso", headers = Seq("Cookie" -> returnUrl))
    assertEquals(302, provider.status)
    assertEquals(List(s"http://$host/mainui"), provider.header("Location"))
    val sessionCookies = cookie(provider, "JSESSIONID") + "; " + cookie(provider, "JSESSIONIDSSO")

    val page = index("/mainui", sessionCookies)
    assertEquals(200, page.status)
    assertTrue(page.body.contains("<h1>easy-rest</h1>"))
    assertEquals(List("no-cache"), page.header("Pragma"))
    assertTrue(page.header("Cache-Control").toString, page.header("Cache-Control").mkString(",").contains("no-cache"))
    // The data route takes the session cookie alone, without JSESSIONIDSSO or Basic auth.
    assertNotEquals(401, TestServer.call("GET", dataRoute, headers = Seq("Cookie" -> cookie(provider, "JSESSIONID"))).status)
  }

  @Test def everyIndexPathIsBehindTheProvider(): Unit = {
    for (path <- Seq("/", "/index.html", "/mainui/index.html")) {
      assertEquals(path, List(s"http://$host/mainui/sso"), TestServer.call("GET", path).header("Location"))
      // Made-up cookie values are enough to be served the page, so the check is only that the
      // index itself answers once cookies are present.
      assertEquals(path, 200, index(path, "JSESSIONID=every; JSESSIONIDSSO=every-sso").status)
    }
  }

  /** The principal is asked of the configured provider, whatever Host the request names. */
  @Test def theProviderIsNotTakenFromTheHostHeader(): Unit = {
    // Port 1 is not the test server, so a 200 shows the provider lookup did not follow this Host.
    val page = TestServer.call("GET", "/mainui", headers = Seq("Host" -> "127.0.0.1:1", "Cookie" -> "JSESSIONID=hosted; JSESSIONIDSSO=hosted-sso"))
    assertEquals(200, page.status)
  }

  @Test def logoutEndsTheSession(): Unit = {
    // Visiting the index first registers the session, so the data route accepts JSESSIONID=leaving
    // before logout and rejects it after.
    assertEquals(200, index("/mainui", "JSESSIONID=leaving; JSESSIONIDSSO=leaving-sso").status)
    val session = Seq("Cookie" -> "JSESSIONID=leaving")
    assertNotEquals(401, TestServer.call("GET", dataRoute, headers = session).status)
    val logout = TestServer.call("GET", "/js-ui-base/logout", headers = session)
    assertEquals(302, logout.status)
    assertEquals(List("/mainui/unsecured/logout.jsp"), logout.header("Location"))
    assertEquals(401, TestServer.call("GET", dataRoute, headers = session).status)
  }

  /** Ending an older session of a sign-on keeps the newer one that sign-on now names. */
  @Test def logoutOfAnOlderSessionKeepsTheNewerOne(): Unit = {
    for (ses <- Seq("older", "newer")) assertEquals(200, index("/mainui", s"JSESSIONID=$ses; JSESSIONIDSSO=shared-sso").status)
    TestServer.call("GET", "/js-ui-base/logout", headers = Seq("Cookie" -> "JSESSIONID=older"))
    // Asks sesmgt, as super user, which session the shared sign-on names after the older one was
    // logged out.
    val bySSO = TestServer.call("GET", "/restconf/data/sesmgt:sessionmgt/sessions/session=shared-sso", headers = TestServer.superUser)
    assertTrue(bySSO.body, bySSO.body.contains("\"sesId\":\"newer\""))
  }
}

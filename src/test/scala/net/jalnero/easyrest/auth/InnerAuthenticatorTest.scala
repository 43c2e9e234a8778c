/*
 * Starts the shared test server with the web root path and checks that a protected data route
 * answers 401 unless the request carries the super user's credentials.
 */
package net.jalnero.easyrest.auth

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test

class InnerAuthenticatorTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  private val dataRoute = "/restconf/data/devmgt:devicemgt"

  @Test def rejectsMissingAndUnknownCredentialsAndPassesSuper(): Unit = {
    assertEquals(401, TestServer.call("GET", dataRoute).status)
    assertEquals(401, TestServer.call("GET", dataRoute, headers = Seq(TestServer.basic("nobody", TestServer.superPassword))).status)
    assertEquals(401, TestServer.call("GET", dataRoute, headers = Seq(TestServer.basic("super", "wrong"))).status)
    // An unknown session cookie is refused just like having no credentials at all.
    assertEquals(401, TestServer.call("GET", dataRoute, headers = Seq("Cookie" -> "JSESSIONID=unknown")).status)
    assertNotEquals(401, TestServer.call("GET", dataRoute, headers = TestServer.superUser).status)
  }
}

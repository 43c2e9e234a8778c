/*
 * Checks that the server answers HTTP: the sign-on provider page is open, while usermgt data needs
 * credentials.
 */
package net.jalnero.easyrest.spray

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test

class BootTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  @Test def startsAndServesOverHttp(): Unit = {
    assertEquals(200, TestServer.call("GET", "/mainui/sso").status)
    assertEquals(401, TestServer.call("GET", "/restconf/data/usermgt:usermgt").status)
  }
}

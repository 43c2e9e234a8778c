package net.jalnero.easyrest.auth

import java.util.Base64

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test

class InnerAuthenticatorTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  private val dataRoute = "/restconf/data/devmgt:devicemgt"

  private def basic(user: String) = "Authorization" -> ("Basic " + Base64.getEncoder.encodeToString(s"$user:any".getBytes("UTF-8")))

  @Test def rejectsMissingAndUnknownCredentialsAndPassesSuper(): Unit = {
    assertEquals(401, TestServer.call("GET", dataRoute).status)
    assertEquals(401, TestServer.call("GET", dataRoute, headers = Seq(basic("nobody"))).status)
    assertEquals(401, TestServer.call("GET", dataRoute, headers = Seq("Cookie" -> "JSESSIONID=unknown")).status)
    assertNotEquals(401, TestServer.call("GET", dataRoute, headers = TestServer.superUser).status)
  }
}

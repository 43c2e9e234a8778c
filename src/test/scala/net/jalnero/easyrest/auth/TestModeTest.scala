/*
 * In test mode the server lets an unauthenticated GET of the data route through without a 401.
 */
package net.jalnero.easyrest.auth

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test

class TestModeTest {
  TestServer.start("easy-rest.rootpath" -> "web", "easy-rest.mode" -> "test")

  @Test def passesWithoutCredentials(): Unit = {
    assertNotEquals(401, TestServer.call("GET", "/restconf/data/devmgt:devicemgt").status)
  }
}

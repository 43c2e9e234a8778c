/*
 * Checks that AuthHelper.auth and KeystoneAuthHelper.auth, given any credential and address, both
 * return a principal with id 1 named super.
 */
package net.jalnero.easyrest.auth

import net.jalnero.easyrest.auth.impl.KeystoneAuthHelper
import org.junit.Assert._
import org.junit.Test

class AuthHelperTest {

  @Test def bothHelpersGiveTheSuperPrincipal(): Unit = {
    for (principal <- Seq(AuthHelper.auth("any", "http://127.0.0.1/"), KeystoneAuthHelper.auth("token", "http://127.0.0.1/"))) {
      assertEquals(Integer.valueOf(1), principal.id)
      assertEquals("super", principal.name)
    }
  }
}

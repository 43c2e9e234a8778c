/*
 * Returns a fixed principal, id 1 named "super", whatever token and URL are passed.
 */
package net.jalnero.easyrest.auth.impl

import net.jalnero.easyrest.sesmgt.yang.UserPrincipal
import com.typesafe.scalalogging.LazyLogging

object KeystoneAuthHelper extends LazyLogging{
  
  def auth(tokenId: String, url: String) = new UserPrincipal().id(1).name("super")
}

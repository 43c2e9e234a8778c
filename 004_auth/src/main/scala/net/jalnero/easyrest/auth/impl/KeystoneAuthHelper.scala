package net.jalnero.easyrest.auth.impl

import net.jalnero.easyrest.auth.UserPrincipal
import com.typesafe.scalalogging.LazyLogging

object KeystoneAuthHelper extends LazyLogging{
  
  def auth(tokenId: String, url: String) = new UserPrincipal(1, "super")
}

package net.jalnero.easyrest.auth

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal

object AuthHelper extends LazyLogging {

  // Always returns the same fixed principal; authId and url are not checked
  def auth(authId: String, url: String): UserPrincipal = {

    return new UserPrincipal().id(1).name("super")
  }

}

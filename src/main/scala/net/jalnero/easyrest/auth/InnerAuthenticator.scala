/*
 * Wraps EasyRestBasicAuth as a spray AuthMagnet for UserPrincipal by applying it to each request
 * context and awaiting its result with onSuccess.
 */
package net.jalnero.easyrest.auth

import spray.routing.directives.AuthMagnet
import spray.routing.directives.BasicDirectives.extract
import spray.routing.directives.FutureDirectives.onSuccess
import scala.concurrent.ExecutionContext.Implicits.global
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal

object InnerAuthenticator {

  def apply(): AuthMagnet[UserPrincipal] = {
    val auth = EasyRestBasicAuth()
    new AuthMagnet(extract(auth).flatMap(authentication => onSuccess(authentication)))
  }
}

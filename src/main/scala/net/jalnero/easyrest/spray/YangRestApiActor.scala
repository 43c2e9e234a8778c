/*
 * Joins static, sign-on, logout and four management REST route sets into one route and exposes it
 * through an actor.
 */
package net.jalnero.easyrest.spray

import net.jalnero.easyrest.core.EasyRestActor
import net.jalnero.easyrest.devmgt.spray.DevmgtRestRoutes
import net.jalnero.easyrest.paradigmmgt.spray.ParadigmmgtRestRoutes
import net.jalnero.easyrest.rest.DummySSORouting
import net.jalnero.easyrest.rest.LogoutRouting
import net.jalnero.easyrest.rest.StaticRouting
import net.jalnero.easyrest.sesmgt.spray.SesmgtRestRoutes
import net.jalnero.easyrest.usermgt.spray.UsermgtRestRoutes

class YangRestApiActor extends EasyRestActor with YangRestApi {
  def getRoute = route
}

trait YangRestApi
    extends StaticRouting
    with DummySSORouting
    with LogoutRouting
    with ParadigmmgtRestRoutes
    with SesmgtRestRoutes
    with UsermgtRestRoutes
    with DevmgtRestRoutes {
  /**
   * Alternatives are tried left to right, so a request matched by an earlier set, such as static
   * routing, never reaches the later ones.
   */
  val route = staticRouting ~ dummySSORouting ~ logoutRouting ~ paradigmmgtRestApiRouting ~ sesmgtRestApiRouting ~ usermgtRestApiRouting ~ devmgtRestApiRouting
}

package net.jalnero.easyrest.core

import spray.routing.{HttpServiceActor, Route}

/**
 * The HTTP service actor: it runs the route its subclass gives.
 */
abstract class EasyRestActor extends HttpServiceActor {
  def getRoute: Route

  def receive = runRoute(getRoute)
}

package net.jalnero.easyrest.streams.spray

import net.jalnero.easyrest.rest.EasyRestRoutingDSL
import spray.routing.Route

/**
 * The routes of the streams module, which serves no path yet: every request passes through to the
 * routes after it.
 */
trait StreamsRestRoutes extends EasyRestRoutingDSL {
  val streamsRestApiRouting: Route = reject
}

/*
 * Serves three read-only device-management endpoints under one data path as a spray route: the
 * whole device tree, one device by numeric id, and that device's interfaces. Each request is
 * wrapped in optional compression and a session, then authenticated, RBAC-authorized, turned into
 * an API context and intercepted. It is then passed to EasyRestRequestHandler.handleRequest with
 * handler Props, a request message and backend actor Props.
 */
package net.jalnero.easyrest.net.juniper.easyrest.spray.device.route

import net.jalnero.easyrest.core.EasyRestRequestHandler
import net.jalnero.easyrest.devmgt.spray.dummy.DummyDevmgtApiActor
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal
import spray.routing.{HttpService}
import akka.actor.{Props}
import net.jalnero.easyrest.rest.EasyRestRoutingDSL
import net.jalnero.easyrest.net.juniper.easyrest.spray.device.route.DevmgtApiRequest._
import DevmgtRestRoutesActors._
import net.jalnero.easyrest.auth.InnerAuthenticator
import com.typesafe.scalalogging.LazyLogging

/**
 * This is an example how to write the API Routing logic in Actor way.
 */
trait DevmgtActorRestRoutes extends EasyRestRoutingDSL with LazyLogging with HttpService {

  /**
   * Built once per trait instance; the compression wrapper covers all three branches and applies
   * only when the client asks for it.
   */
  val devmgtActorRestApiRouting =
    compressResponseIfRequested() {
      session {
        get {
          // spray's path must consume the whole remaining path, so this branch serves only the
          // root resource and not its sub-paths.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt-actor") {
            authenticate(InnerAuthenticator()) { user: UserPrincipal =>
              authorize(rbac("ViewDevices", "XXDevices")) {
                processCtx { apiCtx =>
                  // The request context from intercept goes into the handler's Props, while apiCtx
                  // travels inside the request message.
                  intercept(apiCtx, user) { reqCtx =>
                    EasyRestRequestHandler.handleRequest(
                      Props(classOf[ConcreteDeviceMgtRestRequestHandler], reqCtx),
                      GetAll(apiCtx),
                      Props(classOf[DummyDevmgtApiActor])
                    )
                  }
                }
              }
            }
          } ~
            path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt-actor" / "devices" / "device=" ~ IntNumber / "interfaces") { deviceId =>
              // "device=" ~ IntNumber reads digits from the same segment, e.g.
              // ".../devices/device=42/interfaces" gives deviceId 42; non-digits reject this
              // branch.
              authenticate(InnerAuthenticator()) { user: UserPrincipal =>
                authorize(rbac("ViewDevices", "XXDevices")) {
                  processCtx { apiCtx =>
                    intercept(apiCtx, user) { reqCtx =>
                      EasyRestRequestHandler.handleRequest(
                        Props(classOf[ConcreteInterfaceRestRequestHandler], reqCtx),
                        GetInterfaces(deviceId, apiCtx),
                        Props(classOf[DummyDevmgtApiActor])
                      )
                    }
                  }
                }
              }
            } ~
            path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt-actor" / "devices" / "device=" ~ IntNumber) { deviceId =>
              // Because path must match to the end, this URL without "/interfaces" never catches
              // the interfaces URL, whatever the ~ order.
              authenticate(InnerAuthenticator()) { user: UserPrincipal =>
                authorize(rbac("ViewDevices", "XXDevices")) {
                  processCtx { apiCtx =>
                    intercept(apiCtx, user) { reqCtx =>
                      // Each of the three branches uses DummyDevmgtApiActor as the backend actor;
                      // only the handler class and message differ.
                      EasyRestRequestHandler.handleRequest(
                        Props(classOf[ConcreteDeviceRestRequestHandler], reqCtx),
                        GetDevice(deviceId, apiCtx),
                        Props(classOf[DummyDevmgtApiActor])
                      )
                    }
                  }
                }
              }
            }
        }
      }
    }
}

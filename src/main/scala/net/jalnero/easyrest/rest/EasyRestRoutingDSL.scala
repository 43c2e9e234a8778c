package net.jalnero.easyrest.rest

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal
import net.jalnero.easyrest.session.SessionImplicits._
import net.jalnero.easyrest.session.SessionManager
import shapeless.HNil
import spray.routing._

/**
 * The directives every routing of the server is written with.
 */
trait EasyRestRoutingDSL extends HttpService with RoleService {
  final val ROUTING_PREFIX = "restconf"
  final val ROUTING_DATA_PREFIX = "data"

  /**
   * Binds the known session of the request's JSESSIONID cookie to the context the inner route gets,
   * and releases that context's SessionImplicits entry once the inner route has answered. Written
   * session() { route } or session { route }.
   */
  object session {
    def apply(): Directive0 = sessionDirective

    def apply(route: Route): Route = sessionDirective(route)
  }

  /**
   * A new ApiContext for each request. Written processCtx() { apiCtx => ... } or
   * processCtx { apiCtx => ... }.
   */
  object processCtx {
    def apply(): Directive1[ApiContext] = extract(_ => new ApiContext())

    def apply(f: ApiContext => Route): Route = apply()(f)
  }

  /**
   * The hook run before each data call, with the call's context and principal; it passes the
   * request on.
   */
  def intercept(apiCtx: ApiContext, user: UserPrincipal): Directive0 = pass

  private val sessionDirective: Directive0 = new Directive0 {
    def happly(f: HNil => Route): Route = { ctx =>
      lazy val bound: RequestContext = ctx.withRouteResponseMapped { response =>
        bound.release
        response
      }
      try {
        SessionManager.session(bound)
        f(HNil)(bound)
      } catch {
        case e: Throwable =>
          bound.release
          throw e
      }
    }
  }
}

/*
 * Serves session-management data over HTTP as one spray route tree whose GET, POST, PUT and DELETE
 * branches are joined by ~, so a request that one branch rejects is tried on the next. Every
 * branch nests the same directives: session(), authentication to a UserPrincipal, an rbac
 * authorization, ApiContext extraction and intercept. Only inside them does it call the SesmgtApi
 * implementation, wait for its future and write the result as JSON.
 */
package net.jalnero.easyrest.sesmgt.spray

import spray.json._

import com.typesafe.scalalogging.LazyLogging
import spray.http._
import spray.httpx.unmarshalling.{Deserializer, MalformedContent}

import net.jalnero.easyrest.rest._
import net.jalnero.easyrest.core._
import net.jalnero.easyrest.yang.mimetype.YangMediaType._
import net.jalnero.easyrest.auth._

import net.jalnero.easyrest.sesmgt.yang._
import net.jalnero.easyrest.sesmgt.yang.SesmgtJsonProtocol._

import net.jalnero.easyrest.ctx._

import scala.util.{Failure, Success}

trait SesmgtRestRoutes extends EasyRestRoutingDSL with LazyLogging {

  /**
   * Deserializer
   */
  implicit object SessionMarshaller extends Deserializer[HttpRequest, Session] {

    /**
     * Json based
     */
    def apply(req: HttpRequest) = try Right(SessionFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }

  }

  /**
   * A def, so the registry is asked again on each use rather than once.
   */
  def sesmgtImpl = ApiImplRegistry.getImplementation(classOf[SesmgtApi])

  /**
   * Built once as a val, but the blocks inside authenticate's extraction run per request, so each
   * request gets its own future.
   */
  val sesmgtRestApiRouting = compressResponseIfRequested() {
    get {
      // path must match the whole remaining path, so deeper paths fall through to the branches
      // after ~.
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt") {
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    import EasyRestActionSystem.system.dispatcher
                    // The imported dispatcher is the implicit ExecutionContext onComplete needs;
                    // the same one is also handed implicitly to the implementation.
                    onComplete {
                      sesmgtImpl.getAll(apiCtx)
                    } {
                      case Success(sessionmgt: Option[Sessionmgt]) => complete(sessionmgt.toJson.toString)
                      // Rethrowing inside the route hands the failure to whatever exception
                      // handler wraps this route instead of completing with a body.
                      case Failure(ex) => throw ex
                    }
                  }

                }
              }
            }
          }
        }
      } ~
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt" / "sessions") {
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    import EasyRestActionSystem.system.dispatcher
                    onComplete {
                      sesmgtImpl.getSessions(apiCtx)
                    } {
                      case Success(sessions: Option[Sessions]) => complete(sessions.toJson.toString)
                      case Failure(ex) => throw ex
                    }
                  }
                }
              }
            }
          }
        }
      }~
      // The literal "session=" is matched and Rest captures the remainder, so a request for
      // .../sessions/session=abc gives sessionSsoId "abc".
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt" / "sessions" / "session=" ~ Rest) { sessionSsoId =>
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    import EasyRestActionSystem.system.dispatcher
                    onComplete {
                      sesmgtImpl.getSessionBySsoId(sessionSsoId, apiCtx)
                    } {
                      case Success(session: Option[Session]) => complete(session.toJson.toString)
                      case Failure(ex) => throw ex
                    }
                  }
                }
              }
            }
          }
        }
      }
    } ~
    post {
      // No key in the path here; the session to create comes only from the request body.
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt" / "sessions" / "session") {
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    // The body is decoded only after authentication and authorization pass, so a
                    // rejected caller's body is never parsed.
                    entity(as[Session]) { session =>
                      import EasyRestActionSystem.system.dispatcher
                      onComplete {
                        sesmgtImpl.createSession(session, apiCtx)
                      } {
                        case Success(_session: Option[Session]) => complete(_session.toJson.toString)
                        case Failure(ex) => throw ex
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } ~
    put {
      // Same path and body handling as POST; only the verb and the call, updateSession, differ.
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt" / "sessions" / "session") {
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    entity(as[Session]) { session =>
                      import EasyRestActionSystem.system.dispatcher
                      onComplete {
                        sesmgtImpl.updateSession(session, apiCtx)
                      } {
                        case Success(_session: Option[Session]) => complete(_session.toJson.toString)
                        case Failure(ex) => throw ex
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } ~
    delete {
      // Uses the same key matcher as the single-session GET, so one path reads or deletes a
      // session depending on the verb.
      path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "sesmgt:sessionmgt" / "sessions" / "session=" ~ Rest) { sessionSsoId =>
        session() {
          authenticate(InnerAuthenticator()) { user: UserPrincipal =>
            authorize(rbac("ViewDevices", "XXDevices")) {
              processCtx() { apiCtx: ApiContext =>
                intercept(apiCtx, user) {
                  respondWithMediaType(YangDataMediaType) {
                    import EasyRestActionSystem.system.dispatcher
                    onComplete {
                      sesmgtImpl.deleteSession(sessionSsoId, apiCtx)
                    } {
                      // The value from deleteSession is discarded; the body is an empty string,
                      // still tagged with YangDataMediaType.
                      case Success(_) => complete("")
                      case Failure(ex) => throw ex
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

}

/*
 * Serves a user-management REST API as one spray route that maps GET, POST, PUT and DELETE
 * requests on user, preference and domain paths onto asynchronous calls of a UsermgtApi
 * implementation taken from ApiImplRegistry. Each route runs the same chain: session,
 * authentication, an rbac authorization check, building an API context, intercept, and setting the
 * YANG data media type. Create and update requests read their body as JSON through the three
 * implicit unmarshallers declared first, and results go back as JSON text. A route finishes when
 * the implementation's future completes, and a failed future is rethrown rather than turned into a
 * response here.
 */
package net.jalnero.easyrest.usermgt.spray

import spray.json._
import com.typesafe.scalalogging.LazyLogging
import scala.util.{Failure, Success}
import spray.http.HttpCharsets
import spray.routing.HttpService
import net.jalnero.easyrest.rest.EasyRestRoutingDSL
import net.jalnero.easyrest.auth.InnerAuthenticator
import net.jalnero.easyrest.core.EasyRestActionSystem
import net.jalnero.easyrest.core.ApiImplRegistry
import net.jalnero.easyrest.yang.mimetype.YangMediaType._

import net.jalnero.easyrest.usermgt.yang._

/**
 * A class that mixes this in must still supply what HttpService leaves abstract, such as its
 * actorRefFactory, before usermgtRestApiRouting can be run.
 */
trait UsermgtRestRoutes extends EasyRestRoutingDSL with LazyLogging with HttpService {
  import UsermgtJsonProtocol._
  import EasyRestActionSystem.system.dispatcher

  import spray.httpx.unmarshalling._

  /**
   * Reads the whole entity as UTF-8 text, parses it as JSON and converts it with PreferenceFormat.
   * Any exception from any of these steps becomes Left(MalformedContent), so
   * entity(as[Preference]) rejects the request instead of throwing. For example, a body of "{"
   * fails in parseJson and yields Left(MalformedContent(message, cause)).
   */
  implicit object PreferenceMarshaller extends FromRequestUnmarshaller[Preference] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Preference] = {
      try Right(PreferenceFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * Same steps as PreferenceMarshaller but converts with DomainFormat, feeding entity(as[Domain])
   * in the POST and PUT domain routes.
   */
  implicit object DomainMarshaller extends FromRequestUnmarshaller[Domain] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Domain] = {
      try Right(DomainFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * Same steps with UserFormat, used by the create and update user routes. A body that is valid
   * JSON but that UserFormat.read rejects by throwing also ends as MalformedContent.
   */
  implicit object UserMarshaller extends FromRequestUnmarshaller[User] {
    override def apply(req: spray.http.HttpRequest): Deserialized[User] = {
      try Right(UserFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }

  /**
   * lazy defers the registry lookup until a route first reads usermgtImpl, after trait
   * initialization, and then keeps that one instance for every later request.
   */
  lazy val usermgtImpl = ApiImplRegistry.getImplementation(classOf[UsermgtApi])

  /**
   * The method blocks are joined with ~, so a request that one block rejects, by method or by
   * path, is tried against the next. A request that no block accepts ends in spray's rejection
   * handling.
   */
  val usermgtRestApiRouting =
    // Wraps every route and compresses the response only when the client's Accept-Encoding asks
    // for an encoding it supports.
    compressResponseIfRequested() {
        // Read-only routes. path must consume the whole remaining path, so none of the seven
        // patterns below shadows another, and their order does not change which one runs.
        get {
          // Matches only the container path that ends in the literal segment "usermgt:usermgt",
          // and returns whatever getAll yields for the context.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt") {
            session() {
                  // The authenticated value is bound as implicit, so anything nested below that
                  // takes an implicit of its type receives it without being passed. If
                  // authentication fails, the request is rejected and nothing inside runs.
                  authenticate(InnerAuthenticator()) { implicit user =>
                      // Every route, including POST, PUT and DELETE, checks the same rbac
                      // arguments. A false result rejects the request with an authorization
                      // failure before usermgtImpl is called.
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          // The extracted context is also implicit, and it is passed explicitly to
                          // intercept and to every usermgtImpl call.
                          processCtx() { implicit apiCtx =>
                              // intercept receives both the context and the authenticated user,
                              // and it wraps the step that calls usermgtImpl.
                              intercept(apiCtx, user) {
                                 // Sets YangDataMediaType as the response content type, so the
                                 // String passed to complete below is sent under this media type.
                                 respondWithMediaType(YangDataMediaType) {
                                      // Runs inside the per-request context extraction, so
                                      // usermgtImpl is called again on each request. The route
                                      // completes only when the future finishes, using the
                                      // dispatcher imported above.
                                      onComplete(usermgtImpl.getAll(apiCtx)){
                                        case Success(_usermgt) =>
                                               // Serializes through the implicit spray-json format
                                               // from UsermgtJsonProtocol; toString on the JsValue
                                               // gives compact JSON text.
                                               complete(_usermgt.toJson.toString)
                                        case Failure(ex) =>
                                          // Rethrowing sends the failure out of this route instead
                                          // of completing it here. Every route repeats this, so
                                          // the error response is left to whatever handles
                                          // exceptions around this routing.
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Matches a single segment such as "user=42" after "users", binding userId = 42,
          // followed by the literal "preferences". A segment such as "user=abc" fails IntNumber,
          // and the path rejects.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "preferences") {userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getPreferences(userId, apiCtx)){
                                        case Success(preferences) =>
                                               complete(preferences.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // The two numeric segments give two extractions in order. For example,
          // ".../user=3/preferences/preference=8" yields userId 3 and preferenceId 8 for
          // getPreferenceById.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "preferences" / "preference=" ~ IntNumber) {( userId, preferenceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getPreferenceById(userId, preferenceId, apiCtx)){
                                        case Success(preference) =>
                                               complete(preference.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Same shape as the preferences list, but it returns the domains of the user given by
          // the user= segment.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "domains") {userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getDomains(userId, apiCtx)){
                                        case Success(domains) =>
                                               complete(domains.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Domain counterpart of the single-preference route. For example,
          // ".../user=3/domains/domain=5" gives userId 3 and domainId 5 to getDomainById.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "domains" / "domain=" ~ IntNumber) {( userId, domainId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getDomainById(userId, domainId, apiCtx)){
                                        case Success(domain) =>
                                               complete(domain.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Ends at "users" with no id, so it extracts nothing and returns what getUsers yields.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getUsers(apiCtx)){
                                        case Success(users) =>
                                               complete(users.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Only ".../users/user=9" reaches getUserById(9, ...). Because path needs the whole path
          // consumed, longer paths such as ".../user=9/domains" never match here.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber) {userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.getUserById(userId, apiCtx)){
                                        case Success(_user) =>
                                               complete(_user.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // Create routes. The last segment is a bare literal ("preference", "domain", "user")
        // rather than "name=id", so the path supplies no id for the new item.
        post {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "preferences" / "preference") { userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // entity uses the PreferenceMarshaller implicit above. A
                                   // malformed body is rejected here, so createPreference is
                                   // called only with a decoded Preference.
                                   entity(as[Preference]) { preference =>
                                      onComplete(usermgtImpl.createPreference(userId, preference, apiCtx)){
                                        case Success(_preference) =>
                                               complete(_preference.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // userId comes from the path, while the new domain is decoded from the body by
          // DomainMarshaller.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "domains" / "domain") { userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Domain]) { domain =>
                                      onComplete(usermgtImpl.createDomain(userId, domain, apiCtx)){
                                        case Success(_domain) =>
                                               complete(_domain.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Extracts nothing from the path. The whole new user comes from the body, and
          // createUser's result is sent back as JSON.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // The name newUser keeps the implicit authenticated user, bound
                                   // above as user, unshadowed inside this block.
                                   entity(as[User]) { newUser =>
                                      onComplete(usermgtImpl.createUser(newUser, apiCtx)){
                                        case Success(_user) =>
                                               complete(_user.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // Update routes use exactly the same paths as the create routes, so only the HTTP method
        // separates, for example, updatePreference from createPreference. Each update call
        // receives only the path's userId, if any, and the decoded body.
        put {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "preferences" / "preference") { userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // Decodes the body exactly as the POST preference route does,
                                   // then sends updatePreference's result back as JSON.
                                   entity(as[Preference]) { preference =>
                                      onComplete(usermgtImpl.updatePreference(userId, preference, apiCtx)){
                                        case Success(_preference) =>
                                               complete(_preference.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Same path as the domain create route, but dispatched to updateDomain.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "domains" / "domain") { userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Domain]) { domain =>
                                      onComplete(usermgtImpl.updateDomain(userId, domain, apiCtx)){
                                        case Success(_domain) =>
                                               complete(_domain.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // No user id appears in the path; updateUser receives only the decoded body and the
          // context.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[User]) { newUser =>
                                      onComplete(usermgtImpl.updateUser(newUser, apiCtx)){
                                        case Success(_user) =>
                                               complete(_user.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // Delete routes take every id from the path and never read a request entity.
        delete {
          // Same pattern as the single-preference GET. For example,
          // ".../user=3/preferences/preference=8" calls deletePreference(3, 8, ...).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "preferences" / "preference=" ~ IntNumber) {( userId, preferenceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.deletePreference(userId, preferenceId, apiCtx)){
                                        case Success(_) =>
                                               // Whatever deletePreference yields is discarded and
                                               // an empty string is returned, still under
                                               // YangDataMediaType.
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Mirrors the single-domain GET path and calls deleteDomain(userId, domainId, ...).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber / "domains" / "domain=" ~ IntNumber) {( userId, domainId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(usermgtImpl.deleteDomain(userId, domainId, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Matches only ".../users/user=N" exactly. Any longer path that is not one of the two
          // patterns above is rejected by every delete block.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "usermgt:usermgt" / "users" / "user=" ~ IntNumber) {userId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      // As in the other deletes, the success value is ignored and
                                      // an empty body signals success, while a failed future is
                                      // rethrown.
                                      onComplete(usermgtImpl.deleteUser(userId, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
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

/*
 * Serves create, read, update and delete HTTP endpoints over a three-level hierarchy of modules,
 * workspaces and tasks, with JSON produced by the ParadigmmgtJsonProtocol formats. Every request
 * goes through the same chain of directives: a path match that pulls integer ids from segments
 * such as module=3, then session, authentication, an rbac check, request-context creation, an
 * intercept hook and a fixed response media type. The matched route calls the ParadigmmgtApi
 * implementation looked up from ApiImplRegistry, whose methods return futures. A success is
 * serialized with toJson and a failure is rethrown. POST and PUT bodies are parsed by the three
 * implicit request unmarshallers declared at the top of the trait.
 */
package net.jalnero.easyrest.paradigmmgt.spray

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

import net.jalnero.easyrest.paradigmmgt.yang._

/**
 * The session, processCtx, intercept, rbac, compressResponseIfRequested and ROUTING_ names are not
 * defined in this trait and come from its mixed-in parents. The imported actor-system dispatcher
 * is the ExecutionContext that onComplete needs to wait on the implementation's futures.
 */
trait ParadigmmgtRestRoutes extends EasyRestRoutingDSL with LazyLogging with HttpService {
  import ParadigmmgtJsonProtocol._
  import EasyRestActionSystem.system.dispatcher

  import spray.httpx.unmarshalling._

  /**
   * Reads a Task from the raw request body instead of through spray-json's generic marshalling
   * support. The entity is decoded to text, with UTF-8 as the default charset, then parsed to a
   * JsValue and handed to TaskFormat.
   */
  implicit object TaskMarshaller extends FromRequestUnmarshaller[Task] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Task] = {
      // Any exception from JSON parsing or from the format's read, such as malformed text, an
      // empty body or a field the format cannot read, becomes a Left(MalformedContent) that keeps
      // both the message and the exception. The entity directive turns that into a rejection, not
      // a thrown error.
      try Right(TaskFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * Uses the same decoding and error mapping as TaskMarshaller, for Workspace bodies via
   * WorkspaceFormat.
   */
  implicit object WorkspaceMarshaller extends FromRequestUnmarshaller[Workspace] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Workspace] = {
      try Right(WorkspaceFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * Uses the same decoding and error mapping again, for Module bodies via ModuleFormat. The POST
   * and PUT module routes resolve as[Module] to this object.
   */
  implicit object ModuleMarshaller extends FromRequestUnmarshaller[Module] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Module] = {
      try Right(ModuleFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }

  /**
   * Lazy, so the registry is queried only when the first request reaches a call on it, after all
   * of that route's checks have passed. The result is then reused for later requests. If the
   * lookup throws, the lazy val stays uninitialised and the next request retries it.
   */
  lazy val paradigmmgtImpl = ApiImplRegistry.getImplementation(classOf[ParadigmmgtApi])

  /**
   * Built once when the trait is initialised. The method alternatives are joined with ~, so a
   * request whose method or path matches none of them ends as a rejection.
   */
  val paradigmmgtRestApiRouting =
    // Encodes the response only when the client's Accept-Encoding asks for an encoding the
    // directive supports. This applies to every route below.
    compressResponseIfRequested() {
        // The path directive requires the whole remaining path to match, so the order of these
        // alternatives does not decide between, for example, .../tasks and .../tasks/task=5. Each
        // URL pattern under GET reaches exactly one branch.
        get {
          // Root resource: it extracts no ids, so the block takes no arguments and returns
          // whatever getAll yields.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt") {
            // The directives nest in an order that later ones rely on: authenticate supplies the
            // user that intercept needs, and processCtx supplies the apiCtx that is passed to
            // intercept and to the implementation. A request that fails an outer check is rejected
            // before any inner directive or the implementation runs.
            session() {
                  // The user is bound as implicit so it can be supplied as an implicit argument to
                  // the directives inside this block.
                  authenticate(InnerAuthenticator()) { implicit user =>
                      // Every route in this trait, reads and writes alike, passes the same two
                      // arguments to rbac.
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 // Sets the response Content-Type to the YANG data media type,
                                 // overriding the plain-text type that completing with a String
                                 // would otherwise carry.
                                 respondWithMediaType(YangDataMediaType) {
                                      // The implementation is called only after every check above
                                      // has passed, and the route completes only when the returned
                                      // future does.
                                      onComplete(paradigmmgtImpl.getAll(apiCtx)){
                                        case Success(_paradigmmgt) =>
                                               // The body is the compact JSON text produced by the
                                               // protocol's implicit writer for the result type.
                                               complete(_paradigmmgt.toJson.toString)
                                        case Failure(ex) =>
                                          // A failed future is rethrown unchanged instead of being
                                          // completed here, so no error response is built inside
                                          // this route. Every route below ends with the same
                                          // pattern.
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Extracts three integers from segments of the form name=number. For
          // .../modules/module=3/workspaces/workspace=7/tasks/task=12 the block receives (3, 7,
          // 12). A segment such as task=abc does not match IntNumber, so the request falls through
          // to the other alternatives.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber / "tasks" / "task=" ~ IntNumber) {( moduleId, workspaceId, taskId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getTaskById(moduleId, workspaceId, taskId, apiCtx)){
                                        case Success(task) =>
                                               complete(task.toJson.toString)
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
          // Lists the tasks of one workspace. It takes the same two leading ids as the single-task
          // route, but the path must end at tasks.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber / "tasks") {( moduleId, workspaceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getTasks(moduleId, workspaceId, apiCtx)){
                                        case Success(tasks) =>
                                               complete(tasks.toJson.toString)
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
          // Returns one workspace. Because path needs a full match, a longer URL ending in /tasks
          // is never caught here.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber) {( moduleId, workspaceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getWorkspaceById(moduleId, workspaceId, apiCtx)){
                                        case Success(workspace) =>
                                               complete(workspace.toJson.toString)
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
          // Lists the workspaces of one module, with the module id as the only extraction.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces") {moduleId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getWorkspaces(moduleId, apiCtx)){
                                        case Success(workspaces) =>
                                               complete(workspaces.toJson.toString)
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
          // Lists modules. It takes no id and matches only when the path ends right after modules.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getModules(apiCtx)){
                                        case Success(modules) =>
                                               complete(modules.toJson.toString)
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
          // Returns one module by id. This is the same pattern the DELETE module route uses, and
          // the method directive separates the two.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber) {moduleId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.getModuleById(moduleId, apiCtx)){
                                        case Success(_module) =>
                                               complete(_module.toJson.toString)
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
        // Create routes take the parent ids from the path and the new item from the request body.
        // The path's last segment is a bare name without an id.
        post {
          // The path ends in a bare task segment, so only two ids are extracted. For
          // .../module=3/workspaces/workspace=7/tasks/task the block gets (3, 7).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber / "tasks" / "task") {( moduleId, workspaceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // The body is parsed only after authentication, authorization
                                   // and intercept have run. A body that TaskMarshaller cannot
                                   // read yields a rejection, and createTask is never called.
                                   entity(as[Task]) { task =>
                                      // Responds with the Task the future yields, not with the
                                      // parsed request body.
                                      onComplete(paradigmmgtImpl.createTask(moduleId, workspaceId, task, apiCtx)){
                                        case Success(_task) =>
                                               complete(_task.toJson.toString)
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
          // Unlike the GET and DELETE workspace routes, this path ends in workspace with no id, so
          // the block takes only moduleId.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace") { moduleId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Workspace]) { workspace =>
                                      onComplete(paradigmmgtImpl.createWorkspace(moduleId, workspace, apiCtx)){
                                        case Success(_workspace) =>
                                               complete(_workspace.toJson.toString)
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
          // No id is extracted, so the parsed Module and the context are the only inputs to
          // createModule.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Module]) { module =>
                                      onComplete(paradigmmgtImpl.createModule(module, apiCtx)){
                                        case Success(_module) =>
                                               complete(_module.toJson.toString)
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
        // Update routes use the same paths as the create routes, so the HTTP method alone decides
        // between the create and update calls.
        put {
          // The path carries no task id, so updateTask receives only the two parent ids, the
          // parsed body and the context.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber / "tasks" / "task") {( moduleId, workspaceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Task]) { task =>
                                      onComplete(paradigmmgtImpl.updateTask(moduleId, workspaceId, task, apiCtx)){
                                        case Success(_task) =>
                                               complete(_task.toJson.toString)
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
          // This is the update counterpart of the create-workspace route: it has the same path,
          // the same moduleId-only extraction and the same Workspace body parsing.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace") { moduleId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Workspace]) { workspace =>
                                      onComplete(paradigmmgtImpl.updateWorkspace(moduleId, workspace, apiCtx)){
                                        case Success(_workspace) =>
                                               complete(_workspace.toJson.toString)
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
          // This is the update counterpart of the create-module route: there is no id in the path,
          // and the parsed Module is passed to updateModule.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Module]) { module =>
                                      onComplete(paradigmmgtImpl.updateModule(module, apiCtx)){
                                        case Success(_module) =>
                                               complete(_module.toJson.toString)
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
        // Delete routes take every id from the path and read no request body.
        delete {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber / "tasks" / "task=" ~ IntNumber) {( moduleId, workspaceId, taskId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.deleteTask(moduleId, workspaceId, taskId, apiCtx)){
                                        case Success(_) =>
                                               // The future's value is discarded, and the response
                                               // body is an empty string that still carries the
                                               // media type set above.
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
          // Shares its path with the GET workspace route; only the enclosing delete directive
          // separates them.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber / "workspaces" / "workspace=" ~ IntNumber) {( moduleId, workspaceId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.deleteWorkspace(moduleId, workspaceId, apiCtx)){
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
          // Deletes one module by id. A URL with further segments after module=N does not match,
          // because path requires the whole path to match.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "paradigmmgt:paradigmmgt" / "modules" / "module=" ~ IntNumber) {moduleId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(paradigmmgtImpl.deleteModule(moduleId, apiCtx)){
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

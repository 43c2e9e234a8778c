/*
 * Declares an asynchronous CRUD contract over three nested resources: modules at the top,
 * workspaces addressed inside a module id, and tasks addressed inside both a module id and a
 * workspace id. Every operation takes an ApiContext plus an implicit ExecutionContext and answers
 * with a Future wrapping an Option, so an implementation can return an empty result without
 * failing the future. Deletes carry only Unit in that Option, and getAll returns the whole
 * Paradigmmgt aggregate in one call.
 */
package net.jalnero.easyrest.paradigmmgt.spray

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.paradigmmgt.yang._

import scala.concurrent.{ExecutionContext, Future}

trait ParadigmmgtApi {

    def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Paradigmmgt]]

    /**
     * Task calls need both the owning module id and workspace id. Create and update take the whole
     * Task, so any task id travels inside that value rather than as a separate parameter.
     */
    def getTasks(moduleId: Int, workspaceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Tasks]]
    def getTaskById(moduleId: Int, workspaceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Task]]
    def createTask(moduleId: Int, workspaceId: Int, task: Task, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Task]]
    def updateTask(moduleId: Int, workspaceId: Int, task: Task, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Task]]
    def deleteTask(moduleId: Int, workspaceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

    def getWorkspaces(moduleId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Workspaces]]
    def getWorkspaceById(moduleId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Workspace]]
    def createWorkspace(moduleId: Int, workspace: Workspace, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Workspace]]
    def updateWorkspace(moduleId: Int, workspace: Workspace, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Workspace]]
    def deleteWorkspace(moduleId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

    /**
     * Modules sit at the top of the hierarchy, so their operations need no parent ids.
     */
    def getModules(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Modules]]
    def getModuleById(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Module]]
    def createModule(module: Module, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Module]]
    def updateModule(module: Module, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Module]]
    def deleteModule(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

}

/*
 * Exposes the paradigm REST API over SQL. getAll, getWorkspaces and getModules each open a session
 * on the data source named by the request's ApiContext, pair that session with an ORM query object
 * and the context in a YangMappingDbaQuery, and hand it to DbaHelper.execute. getWorkspaces first
 * narrows the context to one module.
 */
package net.jalnero.easyrest.paradigmmgt.spray

import scala.concurrent._
import scala.concurrent.duration._
import spray.httpx.SprayJsonSupport._
import net.jalnero.easyrest.persistence.DbaHelper
import net.jalnero.easyrest.persistence.SqlSessionManager
import net.jalnero.easyrest.yang.mapping.YangMappingDbaQuery
import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.ctx.Expression
import net.jalnero.easyrest.paradigmmgt.orm._
import net.jalnero.easyrest.paradigmmgt.yang._

/**
 * Holds no fields, so one instance can serve every request; all per-call state arrives through the
 * ApiContext argument.
 */
class ParadigmmgtApiImpl() extends ParadigmmgtApi {
  def getAll(
      apiContext: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Paradigmmgt]] = {
    // The data source is picked per call from apiContext.dsName. The session is made implicit
    // inside the block, and the Future this method returns is whatever openSession yields for the
    // block.
    SqlSessionManager(apiContext.dsName).openSession { implicit session =>
      // QueryParadigmOrm picks which query runs, while apiContext travels with it unchanged, so no
      // filter is added here as it is in getWorkspaces.
      val yangMappingDba = YangMappingDbaQuery(session, QueryParadigmOrm, apiContext)
      DbaHelper.execute(yangMappingDba)
    }
  }

  def createWorkspace(
      moduleId: Int,
      workspace: Workspace,
      apiCtx: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Workspace]] = {
    null
  }

  def createTask(
      moduleId: Int,
      workspaceId: Int,
      task: Task,
      apiCtx: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Task]] = {
    null
  }

  def createModule(
      module: Module,
      apiCtx: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Module]] = {
    null
  }

  def getWorkspaces(
      moduleId: Int,
      apiCtx: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Workspaces]] = {
    // Same session pattern as getAll, but the context is changed before the query object is built.
    SqlSessionManager(apiCtx.dsName).openSession { implicit session =>
      // The result of addFilter is discarded, so the filter has to live on apiCtx itself. For
      // moduleId 7 it adds the expression moduleId = 7, which QueryWorkspacesByModuleOrm receives
      // through the context.
      apiCtx.addFilter(Expression("moduleId", "=", moduleId))
      val yangMappingDba = YangMappingDbaQuery(session, QueryWorkspacesByModuleOrm, apiCtx)
      DbaHelper.execute(yangMappingDba)
    }
  }

  def updateTask(moduleId: Int, workspaceId: Int, task: Task, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Task]] = {
    null
  }

  def updateWorkspace(moduleId: Int, workspace: Workspace, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Workspace]] = {
    null
  }

  def getModules(
      apiCtx: ApiContext
  )(implicit ec: ExecutionContext): scala.concurrent.Future[Option[Modules]] = {
    SqlSessionManager(apiCtx.dsName).openSession { implicit session =>
      // Runs QueryModulesOrm with the caller's context as given; unlike getWorkspaces, no filter
      // is added first.
      val yangMappingDba = YangMappingDbaQuery(session, QueryModulesOrm, apiCtx)
      DbaHelper.execute(yangMappingDba)
    }
  }

  def getModuleById(id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Module]] = {
    null
  }

  def deleteWorkspace(moduleId: Int, id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Unit]] = {
    null
  }

  def deleteTask(moduleId: Int, workspaceId: Int, id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Unit]] = {
    null
  }

  def getWorkspaceById(moduleId: Int, id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Workspace]] = {
    null
  }

  def getTaskById(moduleId: Int, workspaceId: Int, id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Task]] = {
    null
  }

  def getTasks(moduleId: Int, workspaceId: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Tasks]] = {
    null
  }

  def deleteModule(id: Int, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Unit]] = {
    null
  }

  def updateModule(module: Module, apiCtx: ApiContext)(implicit
      ec: ExecutionContext
  ): scala.concurrent.Future[Option[Module]] = {
    null
  }

}

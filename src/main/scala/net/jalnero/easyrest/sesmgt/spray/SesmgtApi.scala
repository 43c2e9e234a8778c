/*
 * Declares the asynchronous session-management operations: reading the whole tree, the session
 * list or one session by ssoId, and creating, updating or deleting a session. Each takes an
 * ApiContext and an implicit ExecutionContext and returns a Future of an Option.
 */
package net.jalnero.easyrest.sesmgt.spray

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.sesmgt.yang._
import scala.concurrent.{ExecutionContext, Future}

trait SesmgtApi {
  def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Sessionmgt]]
  def getSessions(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Sessions]]
  def getSessionBySsoId(ssoId: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]]
  def createSession(session: Session, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]]
  def updateSession(session: Session, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]]
  /**
   * Option[Unit] only tells whether something was deleted; it carries no data.
   */
  def deleteSession(ssoId: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]
}

package net.jalnero.easyrest.sesmgt.spray

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.sesmgt.yang._
import net.jalnero.easyrest.session.SessionManager

import scala.concurrent.{ExecutionContext, Future}

/**
 * The sessions SessionManager holds, addressed by ssoId. A session given to create or update needs
 * both its ssoId and its sesId (the JSESSIONID cookie it is found by), and its sesId may not belong
 * to a session of another ssoId; otherwise the call answers None. The calls run one at a time, so
 * an update is never seen half done through this Api.
 */
class SesmgtApiImpl extends SesmgtApi {

  private def locked[T](body: => Option[T])(implicit ec: ExecutionContext): Future[Option[T]] =
    Future(synchronized(body))

  private def sessions: Sessions = {
    val sessionList = new SessionList
    SessionManager.getSessions.sortBy(_.ssoId).foreach(sessionList.upsert)
    new Sessions().sessionList(sessionList)
  }

  private def nonEmpty(value: String): Boolean = value != null && value.nonEmpty

  private def storable(session: Session): Boolean =
    nonEmpty(session.ssoId) && nonEmpty(session.sesId) &&
      !SessionManager.getSessions.exists(other => other.sesId == session.sesId && other.ssoId != session.ssoId)

  def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Sessionmgt]] =
    locked(Some(new Sessionmgt().sessions(sessions)))

  def getSessions(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Sessions]] = locked(Some(sessions))

  def getSessionBySsoId(ssoId: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]] =
    locked(SessionManager.getSessionBySSOId(ssoId))

  /**
   * An ssoId already held answers None; update replaces such a session.
   */
  def createSession(session: Session, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]] = locked {
    if (!storable(session) || SessionManager.getSessionBySSOId(session.ssoId).isDefined) None
    else {
      SessionManager.createSession(session)
      Some(session)
    }
  }

  /**
   * The session held under the same ssoId is invalidated, so its old sesId no longer finds a
   * session, and the one given takes its place.
   */
  def updateSession(session: Session, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Session]] = locked {
    SessionManager.getSessionBySSOId(session.ssoId).filter(_ => storable(session)).map { old =>
      SessionManager.invalidateSession(old.sesId)
      SessionManager.createSession(session)
      session
    }
  }

  def deleteSession(ssoId: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = locked {
    SessionManager.getSessionBySSOId(ssoId).map(session => SessionManager.invalidateSession(session.sesId))
  }
}

package net.jalnero.easyrest.session

import com.typesafe.scalalogging.LazyLogging
import spray.routing._
import net.jalnero.easyrest.sesmgt.yang._

import scala.collection.mutable.{Map => MMap}
import SessionImplicits._

object SessionManager extends LazyLogging {
  /**
   * sesId -> Session
   */
  private val sessionMap:MMap[String, Session] = MMap[String, Session]()
  /**
   * ssoId -> Session
   */
  private val sessionSSOMap:MMap[String, Session] = MMap[String, Session]()

  /**
   * looks up the first JSESSIONID cookie of the request and, if a known session
   * belongs to it, binds that session to the context
   *
   * @param ctx the request context
   */
  def session(ctx: RequestContext): Unit = {
    var stop = false
    // Only the first JSESSIONID cookie is used. Later ones are ignored even when the first names
    // an unknown session.
    for (cookie <- ctx.request.cookies if !stop) {
      if (cookie.name == "JSESSIONID") {
        stop = true
        val ses:Session = sessionMap.getOrElse(cookie.content, null)
        if (ses != null) ctx.session(ses)
      }
    }
  }

  def getSessionBySSOId(ssoId:String): Option[Session] = sessionSSOMap.get(ssoId)

  /**
   * the sessions held, one for each ssoId
   */
  def getSessions: List[Session] = sessionSSOMap.values.toList

  def createSession(ses:Session): Unit = {
    // Both maps hold the same Session object. A repeated sesId or ssoId replaces the earlier entry
    // in that map.
    sessionMap += ses.sesId -> ses
    sessionSSOMap += ses.ssoId -> ses
  }

  /**
   * removes the session from the sesId map, and from the ssoId map where it is still that ssoId's
   * @param sesId id of the session to invalidate
   */
  def invalidateSession(sesId:String): Unit = {
    val ses:Session = sessionMap.getOrElse(sesId, null)
    if (ses != null) {
      logger.debug("session " + ses.sesId + " was invalidated")
      sessionMap -= ses.sesId
      // the ssoId may already name a newer session, which stays
      if (sessionSSOMap.get(ses.ssoId).exists(_ eq ses)) sessionSSOMap -= ses.ssoId
    }
  }
}

package net.jalnero.easyrest.session

import com.typesafe.scalalogging.LazyLogging
import spray.routing._
import net.jalnero.easyrest.sesmgt.yang._

import scala.collection.mutable.{Map => MMap}

object SessionImplicits extends LazyLogging {

  class ExtensionInfo(var session:Session = null, var principal:UserPrincipal = null) { }

  /**
   * VERY IMPORTANT: you should take care with this Map, when a context is created (new request)
   * we have to put an entry in the Map [[SessionImplicits.ctxMap]]
   * and we have to clear this entry from the Map when the process is done [[SessionImplicits.RequestContextWithSessionSupport#release]]
   */
  private val ctxMap:MMap[RequestContext, ExtensionInfo] = MMap[RequestContext, ExtensionInfo]()

  implicit class RequestContextWithSessionSupport(x: RequestContext) {
    // Every implicit conversion builds a wrapper, and the first one adds an empty entry for the
    // context. The entry stays until release is called.
    ctxMap.get(x) match {
      case Some(entry) => ()
      case None => ctxMap += x -> new ExtensionInfo
    }

    def isAuthenticated:Boolean = ctxMap.get(x) match {
        case Some(entry) => if (entry.principal == null) false else true
        case  _ => false
    }

    def principal:UserPrincipal = ctxMap.get(x) match {
      case Some(entry) => entry.principal
      case  _ => null
    }

    def principal(p:UserPrincipal): Unit = ctxMap.get(x) match {
      case Some(entry) => entry.principal = p
      case  _ => ()
    }

    def session:Session = ctxMap.get(x) match {
      case Some(entry) => entry.session
      case  _ => null
    }

    def session(ses:Session): Unit = ctxMap.get(x) match {
      case Some(entry) =>
        entry.session = ses
        // Binding a session also replaces the principal with the session's own, so isAuthenticated
        // follows the bound session.
        entry.principal = ses.userPrincipal
      case  _ => ()
    }

    /**
     * After release, any later use of the conversion on the same context adds a fresh empty entry.
     */
    def release = ctxMap -= x
  }
}

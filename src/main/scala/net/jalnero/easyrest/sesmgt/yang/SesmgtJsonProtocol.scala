/*
 * JSON formats for the session-management model, nested as Sessionmgt → Sessions → Session →
 * UserPrincipal, each writer and reader handing its children to the next format. Every writer
 * leaves out fields that are null, so a written object holds only the keys that were set. Every
 * reader starts from a fresh model object and sets only the keys it knows whose JSON type matches.
 * Any other key or value is passed over. Reading back what was written therefore gives the same
 * set of fields.
 */
package net.jalnero.easyrest.sesmgt.yang

import spray.json._
import scala.collection.JavaConverters._

object SesmgtJsonProtocol extends DefaultJsonProtocol {
  implicit object UserPrincipalFormat extends JsonFormat[UserPrincipal] {
    /**
     * An id or name that is null writes no key at all rather than a JSON null; e.g. a principal
     * with only the name "x" writes {"name":"x"}.
     */
    def write(obj: UserPrincipal): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) fields += ("id" -> JsNumber(obj.id))
      if (null != obj.name) fields += ("name" -> JsString(obj.name))

      new JsObject(fields.toMap)
    }

    /**
     * asJsObject throws a DeserializationException for anything but a JSON object, so a top-level
     * array or string fails here instead of giving an empty principal.
     */
    def read(value: JsValue) = {
      val obj = new UserPrincipal
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "id" => v match {
            // intValue drops any fraction and keeps only the low 32 bits.
            case JsNumber(id) => obj.id(id.intValue)
            case _ =>
          }
          case "name" => v match {
            case JsString(name) => obj.name(name)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object SessionFormat extends JsonFormat[Session] {
    def write(obj: Session): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.ssoId) fields += ("ssoId" -> JsString(obj.ssoId))
      if (null != obj.sesId) fields += ("sesId" -> JsString(obj.sesId))
      // The nested principal is written by UserPrincipalFormat, which toJson finds implicitly in
      // this object.
      if (null != obj.userPrincipal) fields += ("userPrincipal" -> obj.userPrincipal.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Session
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "ssoId" => v match {
            case JsString(ssoId) => obj.ssoId(ssoId)
            case _ =>
          }
          case "sesId" => v match {
            case JsString(sesId) => obj.sesId(sesId)
            case _ =>
          }
          case "userPrincipal" => v match {
            // Only a JSON object is accepted here, so an array or null under "userPrincipal" is
            // ignored.
            case userPrincipal: JsObject => obj.userPrincipal(userPrincipal.convertTo[UserPrincipal])
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object SessionsFormat extends JsonFormat[Sessions] {
    def write(obj: Sessions): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      // The list goes under the singular key "session", which is the key read expects. A null list
      // writes no key, while an empty list writes an empty array.
      if (null != obj.sessionList) fields += ("session" -> obj.sessionList.entries.asScala.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Sessions
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "session" => v match {
            case JsArray(sessions) =>
              val sessionList = new SessionList
              // Each array element is read by SessionFormat in array order, and an element that is
              // not a JSON object fails the whole read instead of being skipped.
              sessions.foreach(session => sessionList.upsert(session.convertTo[Session]))
              obj.sessionList(sessionList)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object SessionmgtFormat extends JsonFormat[Sessionmgt] {
    def write(obj: Sessionmgt): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.sessions) fields += ("sessions" -> obj.sessions.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Sessionmgt
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "sessions" => v match {
            // A value under "sessions" that is not an object is ignored, which leaves sessions
            // unset, as in the nested readers.
            case sessions: JsObject => obj.sessions(sessions.convertTo[Sessions])
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }
}

/*
 * Converts the user-management model to and from spray-json values, with Usermgt holding Users,
 * each User holding Preferences and Domains. Each implicit format writes only the fields that are
 * not null and reads by walking the JSON object's fields, skipping unknown keys and values of the
 * wrong JSON type. The formats call each other through toJson and convertTo, so UsermgtFormat
 * drives UsersFormat, which drives UserFormat and through it PreferencesFormat and DomainsFormat.
 * List containers are written as arrays of their entries and rebuilt by upserting each decoded
 * element into a new list.
 */
package net.jalnero.easyrest.usermgt.yang

import spray.json._
import scala.collection.JavaConverters._

/**
 * DefaultJsonProtocol supplies the sequence formats that toJson needs for the asScala collections
 * below, and those formats pick up the element formats declared in this object.
 */
object UsermgtJsonProtocol extends DefaultJsonProtocol {
  implicit object PreferenceFormat extends JsonFormat[Preference] {
    def write(obj: Preference): JsObject = {
      // Fields go into a map only when set, so an unset member is left out of the JSON rather than
      // written as null.
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) fields += ("id" -> JsNumber(obj.id))
      if (null != obj.settings) fields += ("settings" -> JsString(obj.settings))

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Preference
      // A missing key leaves that member unset. For {"id": 3, "settings": 5}, id becomes 3 and
      // settings stays unset, because 5 is not a JsString.
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "id" => v match {
            // intValue drops any fraction, so 2.9 becomes 2, and values outside the Int range wrap
            // instead of failing.
            case JsNumber(id) => obj.id(id.intValue)
            case _ =>
          }
          case "settings" => v match {
            case JsString(settings) => obj.settings(settings)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object PreferencesFormat extends JsonFormat[Preferences] {
    def write(obj: Preferences): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      // The collection is written as an array under the singular key "preference", which is the
      // key read expects.
      if (null != obj.preferenceList) fields += ("preference" -> obj.preferenceList.entries.asScala.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Preferences
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "preference" => v match {
            case JsArray(preferences) =>
              val preferenceList = new PreferenceList
              // Each element goes through PreferenceFormat. An element that is not a JSON object
              // makes asJsObject throw, so one bad element fails the whole read instead of being
              // skipped.
              preferences.foreach(preference => preferenceList.upsert(preference.convertTo[Preference]))
              // The list is set only when the value is an array; any other type leaves
              // preferenceList unset.
              obj.preferenceList(preferenceList)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object DomainFormat extends JsonFormat[Domain] {
    def write(obj: Domain): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) fields += ("id" -> JsNumber(obj.id))
      // parentDomainId is written only when it is set.
      if (null != obj.parentDomainId) fields += ("parentDomainId" -> JsNumber(obj.parentDomainId))
      if (null != obj.name) fields += ("name" -> JsString(obj.name))

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Domain
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "id" => v match {
            case JsNumber(id) => obj.id(id.intValue)
            case _ =>
          }
          case "parentDomainId" => v match {
            case JsNumber(parentDomainId) => obj.parentDomainId(parentDomainId.intValue)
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

  implicit object DomainsFormat extends JsonFormat[Domains] {
    def write(obj: Domains): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.domainList) fields += ("domain" -> obj.domainList.entries.asScala.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Domains
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "domain" => v match {
            case JsArray(domains) =>
              val domainList = new DomainList
              // As with preferences, each domain element must be a JSON object or the read throws.
              domains.foreach(domain => domainList.upsert(domain.convertTo[Domain]))
              obj.domainList(domainList)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object UserFormat extends JsonFormat[User] {
    def write(obj: User): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) fields += ("id" -> JsNumber(obj.id))
      if (null != obj.name) fields += ("name" -> JsString(obj.name))
      // This recurses into PreferencesFormat, so the nested value is an object that wraps the
      // "preference" array.
      if (null != obj.preferences) fields += ("preferences" -> obj.preferences.toJson)
      if (null != obj.domains) fields += ("domains" -> obj.domains.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new User
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "id" => v match {
            case JsNumber(id) => obj.id(id.intValue)
            case _ =>
          }
          case "name" => v match {
            case JsString(name) => obj.name(name)
            case _ =>
          }
          case "preferences" => v match {
            // Only a JSON object is accepted here; an array or a scalar is ignored and leaves
            // preferences unset.
            case preferences: JsObject => obj.preferences(preferences.convertTo[Preferences])
            case _ =>
          }
          case "domains" => v match {
            case domains: JsObject => obj.domains(domains.convertTo[Domains])
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object UsersFormat extends JsonFormat[Users] {
    def write(obj: Users): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.userList) fields += ("user" -> obj.userList.entries.asScala.toJson)

      new JsObject(fields.toMap)
    }

    def read(value: JsValue) = {
      val obj = new Users
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "user" => v match {
            case JsArray(users) =>
              val userList = new UserList
              // Each user element is decoded by UserFormat, which in turn decodes that user's
              // nested preferences and domains.
              users.foreach(user => userList.upsert(user.convertTo[User]))
              obj.userList(userList)
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }

  implicit object UsermgtFormat extends JsonFormat[Usermgt] {
    def write(obj: Usermgt): JsObject = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.users) fields += ("users" -> obj.users.toJson)

      new JsObject(fields.toMap)
    }

    /**
     * This is the top-level entry point. The value must be a JSON object, or asJsObject throws
     * before any field is read.
     */
    def read(value: JsValue) = {
      val obj = new Usermgt
      for ((k, v) <- value.asJsObject.fields) {
        k match {
          case "users" => v match {
            case users: JsObject => obj.users(users.convertTo[Users])
            case _ =>
          }
          case _ =>
        }
      }
      obj
    }
  }
}

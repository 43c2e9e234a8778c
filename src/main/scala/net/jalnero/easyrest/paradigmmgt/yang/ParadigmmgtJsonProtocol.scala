/*
 * Converts a tree of modules, workspaces and tasks to and from JSON using hand-written spray-json
 * formats. Each write method copies only the non-null fields into a map and returns them as a
 * JsObject. Each read method starts from a new, empty object and calls a setter for every key it
 * recognises, but only when the value has the expected JSON type. The wrapper types Tasks,
 * Workspaces and Modules store their list under a singular key ("task", "workspace", "module")
 * whose value is an array. The nested formats call each other implicitly through toJson and
 * convertTo, so Paradigmmgt → Modules → Module → Workspaces → Workspace → Tasks → Task is handled
 * as one pass.
 */
package net.jalnero.easyrest.paradigmmgt.yang

import spray.json._

object ParadigmmgtJsonProtocol extends DefaultJsonProtocol {
  implicit object TaskFormat extends JsonFormat[Task] {
    def write(obj: Task): JsObject = {
      val fields = scala.collection.mutable.Map[String, JsValue]()
      // A null field is left out of the output entirely rather than written as JsNull.
      if (obj.id != null) fields += ("id" -> JsNumber(obj.id.intValue))
      if (obj.title != null) fields += ("title" -> JsString(obj.title))
      if (obj.name != null) fields += ("name" -> JsString(obj.name))
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Task = {
      val obj = new Task
      // An unknown key, or a known key with the wrong JSON type such as "id": "7", falls through
      // to the final case. That field on the result is then left unset.
      value.asJsObject.fields.foreach {
        // The number is converted with intValue, which truncates any fraction, so 7.9 reads as 7.
        case ("id", JsNumber(id)) => obj.id(id.intValue)
        case ("title", JsString(title)) => obj.title(title)
        case ("name", JsString(name)) => obj.name(name)
        case _ => ()
      }

      obj
    }
  }

  implicit object TasksFormat extends JsonFormat[Tasks] {
    def write(obj: Tasks): JsObject = {
      import scala.collection.JavaConverters._
      val fields = scala.collection.mutable.Map[String, JsValue]()
      // The Java entries are converted to a Scala collection so spray-json can apply TaskFormat to
      // each element and produce a JSON array.
      if (obj.taskList != null) fields += ("task" -> obj.taskList.entries.asScala.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Tasks = {
      val obj = new Tasks
      value.asJsObject.fields.foreach {
        // An empty array still creates and sets an empty TaskList. A missing "task" key, or a
        // value that is not an array, leaves taskList unset.
        case ("task", JsArray(elements)) => {
          val taskList = new TaskList
          // Elements are upserted in array order. How repeated tasks are handled therefore depends
          // on TaskList.upsert.
          elements.foreach(task => taskList.upsert(task.convertTo[Task]))
          obj.taskList(taskList)
        }
        case _ => ()
      }

      obj
    }
  }

  implicit object WorkspaceFormat extends JsonFormat[Workspace] {
    def write(obj: Workspace): JsObject = {
      val fields = scala.collection.mutable.Map[String, JsValue]()
      if (obj.id != null) fields += ("id" -> JsNumber(obj.id.intValue))
      if (obj.title != null) fields += ("title" -> JsString(obj.title))
      if (obj.tasks != null) fields += ("tasks" -> obj.tasks.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Workspace = {
      val obj = new Workspace
      value.asJsObject.fields.foreach {
        case ("id", JsNumber(id)) => obj.id(id.intValue)
        case ("title", JsString(title)) => obj.title(title)
        // The "tasks" value must be a JSON object, which is read recursively by TasksFormat.
        case ("tasks", t: JsObject) => obj.tasks(t.convertTo[Tasks])
        case _ => ()
      }

      obj
    }
  }

  implicit object WorkspacesFormat extends JsonFormat[Workspaces] {
    def write(obj: Workspaces): JsObject = {
      import scala.collection.JavaConverters._
      val fields = scala.collection.mutable.Map[String, JsValue]()
      // Like TasksFormat, each entry in the list is written by its element format, here
      // WorkspaceFormat.
      if (obj.workspaceList != null) fields += ("workspace" -> obj.workspaceList.entries.asScala.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Workspaces = {
      val obj = new Workspaces
      value.asJsObject.fields.foreach {
        case ("workspace", JsArray(elements)) => {
          val workspaceList = new WorkspaceList
          // Each array element must be readable as a Workspace object; convertTo raises an error
          // for an element that is not a JSON object.
          elements.foreach(workspace => workspaceList.upsert(workspace.convertTo[Workspace]))
          obj.workspaceList(workspaceList)
        }
        case _ => ()
      }

      obj
    }
  }

  implicit object ModuleFormat extends JsonFormat[Module] {
    def write(obj: Module): JsObject = {
      val fields = scala.collection.mutable.Map[String, JsValue]()
      if (obj.id != null) fields += ("id" -> JsNumber(obj.id.intValue))
      if (obj.title != null) fields += ("title" -> JsString(obj.title))
      if (obj.name != null) fields += ("name" -> JsString(obj.name))
      // The "appName" field appears only on Module; Task and Workspace have no counterpart.
      if (obj.appName != null) fields += ("appName" -> JsString(obj.appName))
      if (obj.workspaces != null) fields += ("workspaces" -> obj.workspaces.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Module = {
      val obj = new Module
      value.asJsObject.fields.foreach {
        case ("id", JsNumber(id)) => obj.id(id.intValue)
        case ("title", JsString(title)) => obj.title(title)
        case ("name", JsString(name)) => obj.name(name)
        case ("appName", JsString(appName)) => obj.appName(appName)
        // The "workspaces" value must be a JSON object, which is read recursively by
        // WorkspacesFormat.
        case ("workspaces", w: JsObject) => obj.workspaces(w.convertTo[Workspaces])
        case _ => ()
      }

      obj
    }
  }

  implicit object ModulesFormat extends JsonFormat[Modules] {
    def write(obj: Modules): JsObject = {
      import scala.collection.JavaConverters._
      val fields = scala.collection.mutable.Map[String, JsValue]()
      if (obj.moduleList != null) fields += ("module" -> obj.moduleList.entries.asScala.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Modules = {
      val obj = new Modules
      value.asJsObject.fields.foreach {
        case ("module", JsArray(elements)) => {
          val moduleList = new ModuleList
          // Modules are upserted in array order, the same way as tasks and workspaces.
          elements.foreach(module => moduleList.upsert(module.convertTo[Module]))
          obj.moduleList(moduleList)
        }
        case _ => ()
      }

      obj
    }
  }

  implicit object ParadigmmgtFormat extends JsonFormat[Paradigmmgt] {
    def write(obj: Paradigmmgt): JsObject = {
      val fields = scala.collection.mutable.Map[String, JsValue]()
      // The root holds only the modules wrapper; a root with null modules is written as {}.
      if (obj.modules != null) fields += ("modules" -> obj.modules.toJson)
      new JsObject(fields.toMap)
    }
    def read(value: JsValue): Paradigmmgt = {
      val obj = new Paradigmmgt
      value.asJsObject.fields.foreach {
        // Any other root key is ignored, so a document without "modules" reads as an empty
        // Paradigmmgt.
        case ("modules", m: JsObject) => obj.modules(m.convertTo[Modules])
        case _ => ()
      }

      obj
    }
  }

}

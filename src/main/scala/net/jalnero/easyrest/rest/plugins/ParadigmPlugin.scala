package net.jalnero.easyrest.rest.plugins

import spray.json._

/**
 * A plugin as its plugin.json describes it, every field kept, and the folder it is served from.
 */
class ParadigmPlugin(val fields: Map[String, JsValue]) {
  var root: Option[String] = None
}

object ParadigmPluginJsonProtocol extends DefaultJsonProtocol {

  implicit object ParadigmPluginFormat extends RootJsonFormat[ParadigmPlugin] {
    def write(plugin: ParadigmPlugin): JsObject =
      JsObject(plugin.fields ++ plugin.root.map(root => "root" -> JsString(root)))

    def read(value: JsValue): ParadigmPlugin = new ParadigmPlugin(value.asJsObject.fields)
  }
}

package net.jalnero.easyrest.yang

import java.{util => ju}

/**
 * One attribute of a YANG class: a leaf has its attrClass, a container or list its attrSchema.
 */
class AttrInfo(val name: String, val attrClass: Class[_], val attrSchema: SchemaInfo)

/**
 * The schema of a YANG class, declared by the generated classes:
 * new SchemaInfo(X.class).key("id", Integer.class).attr("name", String.class).attr("sub", Sub.schema),
 * or new SchemaInfo(XList.class).listEntrySchema(X.schema) for a list.
 */
class SchemaInfo(val yangObjClass: Class[_]) {
  /**
   * The attributes in declaration order, keys included.
   */
  val attrInfoMap: ju.Map[String, AttrInfo] = new ju.LinkedHashMap[String, AttrInfo]()
  val keyNames: ju.List[String] = new ju.ArrayList[String]()
  private var _listEntrySchema: SchemaInfo = _

  def key(name: String, attrClass: Class[_]): SchemaInfo = {
    keyNames.add(name)
    attr(name, attrClass)
  }

  def attr(name: String, attrClass: Class[_]): SchemaInfo = {
    attrInfoMap.put(name, new AttrInfo(name, attrClass, null))
    this
  }

  def attr(name: String, attrSchema: SchemaInfo): SchemaInfo = {
    attrInfoMap.put(name, new AttrInfo(name, null, attrSchema))
    this
  }

  def listEntrySchema: SchemaInfo = _listEntrySchema

  def listEntrySchema(entrySchema: SchemaInfo): SchemaInfo = {
    _listEntrySchema = entrySchema
    this
  }

  def isList: Boolean = _listEntrySchema != null

  /**
   * The attribute at a path such as "system/hostname", or null when the path is not in the schema.
   */
  def getAttrInfoByPath(path: String): AttrInfo = {
    if (path == null) return null
    var schema = this
    var info: AttrInfo = null
    for (name <- path.split("/")) {
      if (schema == null) return null
      info = schema.attrInfoMap.get(name)
      if (info == null) return null
      schema = info.attrSchema
    }
    info
  }
}

object YangClassHelper {

  /**
   * The schema a generated class declares in its static field "schema".
   */
  def getSchemaInfo(clazz: Class[_]): SchemaInfo =
    clazz.getField("schema").get(null).asInstanceOf[SchemaInfo]
}

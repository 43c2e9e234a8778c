/*
 * Base for SQL units built from a mapping DSL. Construction rejects a DSL whose mapping class, or
 * any cascade or list part, has no mapping. It then keeps the leaf-container flag and the DSL's
 * cascade and list part buffers for subclasses. getJdbcType maps a mapping path's attribute class
 * to a JDBC type name for parameter placeholders.
 */
package net.jalnero.easyrest.yang.mapping.helper

import scala.collection.mutable
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang.mapping.{CascadePart, ListPart, YangMappingDSL, YangMappingException}

abstract class SqlUnit(val orm: YangMappingDSL) {

  // These checks run in the base constructor, so every subclass fails before it builds any SQL.
  if (orm._mappingClass == null) {
    throw new YangMappingException("mapping object is null, please implement method 'mapping' for this orm: " + orm.getClass.getName)
  }

  val isLeafContainer = orm.isLeafContainer
  var cascadeParts: mutable.ArrayBuffer[CascadePart] = orm._cascadeParts
  cascadeParts.foreach(cascade => {
    if (cascade._mapping == null) {
      throw new YangMappingException("mapping can not be null for mapping class: " + orm.getClass.getName + ", cascade: " + cascade.orm.getClass.getName)
    }
  })

  var listParts: mutable.ArrayBuffer[ListPart] = orm._listParts
  listParts.foreach(list => {
    if (list._mapping == null) {
      throw new YangMappingException("mapping can not be null for mapping class: " + orm.getClass.getName + ", list: " + list.orm.getClass.getName)
    }
  })

  /**
   * Integer gives NUMERIC and String gives VARCHAR. Any other attribute class throws
   * EasyRestRuntimeException.
   */
  protected def getJdbcType(mappingPath: String, orm: YangMappingDSL): String = {
    val schemaInfo = orm._mappingObj.schemaInfo
    val attrClass = schemaInfo.getAttrInfoByPath(mappingPath).attrClass
    var jdbcType: String = null
    if (attrClass == classOf[Integer]) {
      jdbcType = "NUMERIC"
    } else if (attrClass == classOf[String]) {
      jdbcType = "VARCHAR"
    } else {
      throw new EasyRestRuntimeException("Unsupported type:" + attrClass.getName)
    }

    jdbcType
  }
}

package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.{CascadePart, ListPart, YangMappingDSL}

import scala.collection.mutable.ArrayBuffer

/**
 * Turns a mapping DSL into SQL: the unit built once per DSL, then the SQL of one call.
 */
trait SqlBuilder[T <: YangMappingDSL] {
  def build(sqlDsl: T, apiCtx: ApiContext): ParsedSql = parseRuntimeSql(getSqlUnit(sqlDsl), apiCtx)

  def parseRuntimeSql(unit: SqlUnit, apiCtx: ApiContext): ParsedSql

  def getSqlUnit(sqlDsl: T): SqlUnit
}

/**
 * paramMapping is null when the unit is not a leaf container (it has no SQL of its own).
 */
case class ParsedSql(sqlUnit: SqlUnit, paramMapping: ParamMapping,
                     cascadeChain: Array[CascadePart], listChain: Array[ListPart]) {
  def isLeafContainer: Boolean = sqlUnit.isLeafContainer
}

/**
 * The SQL text with its #{path,jdbcType=...} placeholders, and an item per placeholder.
 */
class ParamMapping {
  var sql: String = _
  val paramItems = ArrayBuffer[ParamItem]()
}

class ParamItem(val path: String, val defaultValue: Any = null, val required: Boolean = false,
                val _prepend: String = null, val _append: String = null) {
  var value: Any = _

  /**
   * Puts the prepend and append text around the value, e.g. "%" for like.
   */
  def wrapValue(value: Any): Any =
    if (_prepend == null && _append == null) value
    else Option(_prepend).getOrElse("") + value + Option(_append).getOrElse("")
}

object JavaType2JdbcTypeUtil {

  /**
   * The JDBC type of the attribute at the path: NUMERIC for Integer, VARCHAR for String, and OTHER
   * for any other class or for a path that is no attribute of the schema (a noMapping value).
   */
  def getJdbcType(path: String, schemaInfo: net.jalnero.easyrest.yang.SchemaInfo): String = {
    val attrInfo = if (schemaInfo == null) null else schemaInfo.getAttrInfoByPath(path)
    val attrClass = if (attrInfo == null) null else attrInfo.attrClass
    if (attrClass == classOf[Integer]) "NUMERIC"
    else if (attrClass == classOf[String]) "VARCHAR"
    else "OTHER"
  }
}

/*
 * Builds delete SQL: getSqlUnit wraps the DSL in a SqlUnitDelete, and parseRuntimeSql returns that
 * unit's delete mapping, cascade parts and list parts.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.YangMappingDeleteDSL

object SqlBuilderDelete extends SqlBuilder[YangMappingDeleteDSL] {

  override def parseRuntimeSql(unit: SqlUnit, apiCtx: ApiContext): ParsedSql = {
    // Any other unit type throws ClassCastException here.
    val sqlUnit = unit.asInstanceOf[SqlUnitDelete]
    ParsedSql(sqlUnit, sqlUnit.deleteParamMapping, sqlUnit.cascadeParts.toArray, sqlUnit.listParts.toArray)
  }

  def getSqlUnit(sqlDsl: YangMappingDeleteDSL): SqlUnit = SqlUnitDelete(sqlDsl)
}

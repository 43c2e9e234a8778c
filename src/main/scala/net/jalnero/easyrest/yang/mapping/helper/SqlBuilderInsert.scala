/*
 * Builds insert units from upsert DSLs and, at run time, packs a unit's insert parameter mapping
 * and its cascade and list parts, copied into arrays, into a ParsedSql.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.YangMappingUpsertDSL

object SqlBuilderInsert extends SqlBuilder[YangMappingUpsertDSL] {

  override def parseRuntimeSql(unit: SqlUnit, apiCtx: ApiContext): ParsedSql = {

    val sqlUnit = unit.asInstanceOf[SqlUnitInsert]

    // A null part buffer stays null in the ParsedSql and is not turned into an empty array.
    val cascadeChain = if (sqlUnit.cascadeParts == null) {
      null
    } else {
      sqlUnit.cascadeParts.toArray
    }

    val listChain = if (sqlUnit.listParts == null) {
      null
    } else {
      sqlUnit.listParts.toArray
    }

    ParsedSql(sqlUnit, sqlUnit.insertParamMapping, cascadeChain, listChain)
  }

  def getSqlUnit(sqlDsl: YangMappingUpsertDSL): SqlUnit = {
    SqlUnitInsert(sqlDsl)
  }
}

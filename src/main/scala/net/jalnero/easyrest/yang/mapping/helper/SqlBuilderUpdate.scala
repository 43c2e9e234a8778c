/*
 * getSqlUnit wraps an upsert DSL in a SqlUnitUpdate. parseRuntimeSql casts the unit back and packs
 * its update parameter mapping with array copies of its cascade and list parts into a ParsedSql.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.{CascadePart, ListPart, YangMappingUpsertDSL}

object SqlBuilderUpdate extends SqlBuilder[YangMappingUpsertDSL] {

  override def parseRuntimeSql(unit: SqlUnit, apiCtx: ApiContext): ParsedSql = {

    // A unit not made by getSqlUnit, such as an insert unit, throws ClassCastException here.
    val sqlUnit = unit.asInstanceOf[SqlUnitUpdate]

    val cascadeChain = if (sqlUnit.cascadeParts == null) {
      null
    } else {
      sqlUnit.cascadeParts.toArray[CascadePart]
    }

    val listChain = if (sqlUnit.listParts == null) {
      null
    } else {
      sqlUnit.listParts.toArray[ListPart]
    }

    ParsedSql(sqlUnit, sqlUnit.updateParamMapping, cascadeChain, listChain)
  }

  def getSqlUnit(sqlDsl: YangMappingUpsertDSL): SqlUnit = {
    SqlUnitUpdate(sqlDsl)
  }
}

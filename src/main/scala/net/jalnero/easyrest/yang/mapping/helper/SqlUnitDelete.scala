/*
 * Builds and caches delete units: apply returns the cached unit for a DSL and creates a
 * SqlUnitDelete only when the lookup gives null. For leaf containers, the constructor writes a
 * delete statement with one key=#{path,jdbcType=...} condition per key part, joined by " and ". It
 * records each path as a ParamItem in the same order.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.cache.CacheManager
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang.mapping.YangMappingDeleteDSL

object SqlUnitDelete {

  private val SQL_UNIT_DELETE_CACHE_CATEGORY = "$EASY_REST_SQL_UNIT_DELETE_CACHE"

  val dsl2UnitCache = CacheManager.getSoftCache(SQL_UNIT_DELETE_CACHE_CATEGORY)

  def apply(orm: YangMappingDeleteDSL): SqlUnitDelete = {
    var unit = dsl2UnitCache.get(orm)
    if (unit == null) {
      unit = new SqlUnitDelete(orm)
      dsl2UnitCache.put(orm, unit)
    }

    unit.asInstanceOf[SqlUnitDelete]
  }
}

class SqlUnitDelete(override val orm: YangMappingDeleteDSL) extends SqlUnit(orm) {

  val table = orm._table

  var deleteParamMapping: ParamMapping = null

  // Non-leaf containers leave deleteParamMapping null.
  if (isLeafContainer) {

    val keyParts = orm._keyParts
    if (keyParts == null || keyParts.size == 0) {
      throw new EasyRestRuntimeException("Not key part was found in mapping definition: " + orm.getClass.getName)
    }

    deleteParamMapping = new ParamMapping
    val deleteStrBuilder = new StringBuilder("delete from " + table + " where ")

    var index = 0
    keyParts.foreach(key => {

      val path = key._mapping
      // Example: with keys id and name on table t, this gives "delete from t where
      // id=#{p1,jdbcType=...} and name=#{p2,jdbcType=...}". The index check stops a trailing " and
      // " after the last key.
      deleteStrBuilder.append(key.key + "=#{" + path + ",jdbcType=" + JavaType2JdbcTypeUtil.getJdbcType(path, orm._mappingObj.schemaInfo) + "}")
      if (index != keyParts.size - 1) {
        deleteStrBuilder.append(" and ")
      }

      deleteParamMapping.paramItems += new ParamItem(path)
      index += 1
    })

    deleteParamMapping.sql = deleteStrBuilder.toString
  }
}

/*
 * Builds an SQL update statement for a leaf-container upsert mapping. Each set part becomes a
 * "column=#{path,jdbcType=...}" assignment, and each key part becomes an and-joined where
 * condition. Every assigned value also gets a ParamItem that records its path, its default and
 * whether it is required. The companion caches one unit per mapping object in a soft cache, so the
 * build runs only on a cache miss.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.cache.CacheManager
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang.mapping.YangMappingUpsertDSL

class SqlUnitUpdate(override val orm: YangMappingUpsertDSL) extends SqlUnit(orm) {

  private val setParts = orm._setParts
  val table = orm._table

  var updateParamMapping: ParamMapping = null
  // For anything other than a leaf container, no statement is built and updateParamMapping stays
  // null.
  if (isLeafContainer) {

    val keyParts = orm._keyParts
    // Without keys, the statement would end in a bare "where" with no condition.
    if (keyParts == null || keyParts.size == 0) {
      throw new EasyRestRuntimeException("Not key part was found in mapping definition: " + orm.getClass.getName)
    }

    val updateStrBuilder = new StringBuilder("update " + table + " set ")
    updateParamMapping = new ParamMapping
    var index = 0
    for (set ← setParts) {
      val part = set._2
      val column = set._1
      val jdbcType = JavaType2JdbcTypeUtil.getJdbcType(part._mapping, orm._mappingObj.schemaInfo)
      // a noMapping part takes its value under its noMapping name, as its param item does
      val path = if (part._mapping == null) part._noMapping else part._mapping
      updateStrBuilder.append(column + "=" + "#{" + path + ",jdbcType=" + jdbcType + "}")
      // With set parts a and b, this gives "a=#{pa,jdbcType=X},b=#{pb,jdbcType=Y}", with a comma
      // only between items.
      if (index != setParts.size - 1) {
        updateStrBuilder.append(",")
      }
      // The param items are added in the same order as the placeholders, one per set part; key
      // values get no item here.
      updateParamMapping.paramItems += new ParamItem(path, part._defaultValue, part._required)
      index += 1
    }

    updateStrBuilder.append(" where ")
    index = 0
    for (key ← keyParts) {
      updateStrBuilder.append(key.key + "=#{" + key._mapping + ",jdbcType=" + JavaType2JdbcTypeUtil.getJdbcType(key._mapping, orm._mappingObj.schemaInfo) + "}")
      // key conditions must all hold
      if (index != keyParts.size - 1) {
        updateStrBuilder.append(" and ")
      }
      index += 1
    }
    updateParamMapping.sql = updateStrBuilder.toString
  }
}

object SqlUnitUpdate {
  private val SQL_UNIT_UPDATE_CACHE_CATEGORY = "$EASY_REST_SQL_UNIT_UPDATE_CACHE"
  val dsl2UnitCache = CacheManager.getSoftCache(SQL_UNIT_UPDATE_CACHE_CATEGORY)

  def apply(orm: YangMappingUpsertDSL): SqlUnitUpdate = {
    // The lookup is keyed by the mapping object; on a miss, the unit is built and stored for later
    // calls.
    var unit = dsl2UnitCache.get(orm)
    if (unit == null) {
      unit = new SqlUnitUpdate(orm)
      dsl2UnitCache.put(orm, unit)
    }
    unit.asInstanceOf[SqlUnitUpdate]
  }
}

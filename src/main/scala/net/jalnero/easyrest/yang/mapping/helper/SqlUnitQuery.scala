/*
 * Builds and caches a per-query view of a YangMappingQueryDSL's select, where, order and from
 * parts. The companion apply looks the DSL up in a soft cache and builds a SqlUnitQuery on a miss,
 * so later calls with the same DSL reuse it. When isLeafContainer holds, the constructor walks the
 * select parts once, collecting default and all field expressions and indexing parts by
 * upper-cased column name and by mapping path. It rejects a query with no default field or no from
 * clause.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.cache.CacheManager
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang.mapping._

import scala.collection.mutable

object SqlUnitQuery {
  private val SQL_UNIT_QUERY_CACHE_CATEGORY = "$EASY_REST_SQL_UNIT_QUERY_CACHE"
  val dsl2UnitCache = CacheManager.getSoftCache(SQL_UNIT_QUERY_CACHE_CATEGORY)

  def apply(orm : YangMappingQueryDSL) = {
    // one cached unit per query DSL, built on first use
    var unit = dsl2UnitCache.get(orm)
    // Null means the DSL was never stored or its entry was reclaimed by the soft cache.
    if (unit == null) {
      unit = new SqlUnitQuery(orm)
      dsl2UnitCache.put(orm, unit)
    }
    unit.asInstanceOf[SqlUnitQuery]
  }
}


class SqlUnitQuery(override val orm: YangMappingQueryDSL) extends SqlUnit(orm) {
  private val _selectParts = orm._selectParts
  private val _defaultFields = mutable.ArrayBuffer[String]()
  private val _allFields = mutable.ArrayBuffer[String]()
  private val _fieldsMap = mutable.Map[String, SelectPart]()
  private val _mappingMap = mutable.Map[String, SelectPart]()

  if (isLeafContainer) {
    _selectParts.values.foreach(selectPart => {
      val field = selectPart.`select`
      selectPart._selectOption match {
        case SelectPart.SELECT_OPTION_DEFAULT => _defaultFields += field
        case _ =>
      }
      _allFields += field

      // Text after " as " (matched ignoring case) is the name, e.g. "t.NAME as userName" gives
      // "userName"; otherwise the text after the first dot, so "t.NAME" gives "NAME", and "NAME"
      // stays whole because indexOf returns -1.
      var index = field.toLowerCase().indexOf(" as ")
      val queryName = if (index != -1) {
        field.substring(index + 4)
      } else {
        field.substring(field.indexOf(".") + 1)
      }

      _fieldsMap += (queryName.toUpperCase -> selectPart)
      // A later part with the same path replaces the earlier entry.
      val path = if (selectPart._mapping != null) selectPart._mapping else selectPart._noMapping
      _mappingMap += (path -> selectPart)
    })

    if (_defaultFields.length == 0) {
      throw new YangMappingException("Illegal dynamic sql, there are not any select='default' fields")
    }

    if ( orm._fromParts.length == 0 ) {
      throw new YangMappingException("Illegal dynamic sql, there are no from clauses")
    }
  }

  val defaultFields: Array[String] = if (_defaultFields == null) null else _defaultFields.toArray
  val allFields: Array[String] = if (_allFields == null) null else _allFields.toArray
  val fieldsMap: mutable.Map[String, SelectPart] = _fieldsMap
  val mappingMap: mutable.Map[String, SelectPart] = _mappingMap
  val whereParts: mutable.ArrayBuffer[WherePart] = orm._whereParts
  val orderParts: mutable.ArrayBuffer[OrderPart] = orm._orderParts
  val fromParts: mutable.ArrayBuffer[FromPart] = orm._fromParts

  def getFieldsByMappingIds(mappingIds: Array[String]): Array[String] = {
    mappingIds.map(id => id)
  }

  def getSelectPartsByMappingIds(mappingIds: Array[String]): Array[SelectPart] = {
    // One unknown id throws and aborts the whole lookup.
    for (id <- mappingIds)
      yield _selectParts.getOrElse(id, throw new EasyRestRuntimeException("can not find SelectPart by id, " + id))
  }

  def  getSelectPartsByIds(ids: Array[String]): Array[SelectPart] = {
    for (id <- ids)
      yield _selectParts.getOrElse(id, throw new EasyRestRuntimeException("can not find SelectPart by id, " + id))
  }

  /**
   * The result keeps the callers' order, repeats included.
   */
  def fromByIndices(indices: Array[Int]): Array[FromPart] = {
    var fromArr = mutable.ArrayBuffer[FromPart]()
    for (index <- indices) {
      if (index >= fromParts.length) {
        throw new EasyRestRuntimeException("From index out of bound!")
      }

      fromArr += (fromParts(index))
    }

    fromArr.toArray
  }
}

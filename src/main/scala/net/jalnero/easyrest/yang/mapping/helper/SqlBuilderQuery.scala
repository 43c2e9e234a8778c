/*
 * Turns a query-mapping unit and the request's select, filter and sort criteria into runtime SQL.
 * parseRuntimeSql drives the flow. For leaf containers it builds the SELECT fields, then the FROM
 * tables those fields and the fixed where parts need, then the fixed WHERE conditions. It then
 * appends request filters as named placeholders with their bound values, and finally ORDER BY.
 * Separately, it picks the cascade and list parts to follow and packs everything into a ParsedSql.
 */
package net.jalnero.easyrest.yang.mapping.helper

import scala.Array.canBuildFrom
import scala.collection.mutable.ArrayBuffer
import scala.collection.mutable.Set

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.ctx.Expression
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang.mapping.CascadePart
import net.jalnero.easyrest.yang.mapping.FromPart
import net.jalnero.easyrest.yang.mapping.ListPart
import net.jalnero.easyrest.yang.mapping.SelectPart
import net.jalnero.easyrest.yang.mapping.YangMappingQueryDSL

object SqlBuilderQuery extends SqlBuilder[YangMappingQueryDSL] {
  
  def parseRuntimeSql(unit: SqlUnit, apiCtx: ApiContext): ParsedSql = {
    // Units made by getSqlUnit are SqlUnitQuery, which is what makes this cast hold.
    val sqlUnit = unit.asInstanceOf[SqlUnitQuery];
    // A null apiCtx or null criteria leaves selectable and filterable null, and the helpers treat
    // that like empty: default fields, default cascades and lists, and no filter.
    val criteria = if (apiCtx == null) null else apiCtx.criteria
    val selectable = if (criteria == null) null else criteria.selectable
    val filterable = if (criteria == null) null else criteria.filterable
    val sortable = if (criteria == null) null else criteria.sortable
    
    val sqlArr = ArrayBuffer[String]()
    var fullSql : String = null
    // Stays null when the unit is not a leaf container, so ParsedSql then carries no SQL.
    var paramMapping : ParamMapping = null
    if (sqlUnit.isLeafContainer) {
      // 1. process select
      val fields = processSelectable(sqlUnit, selectable, filterable, sortable)
      sqlArr += "SELECT"
      sqlArr += sqlUnit.getFieldsByMappingIds(fields).mkString(", ")
  
      // 2. process from
      sqlArr += "FROM"
      val fromClauses = processFrom(fields, sqlUnit, selectable, filterable, sortable)
      // Join entries follow the previous entry directly, and plain tables after the first get a
      // comma. For example, [a, j, b] with j a join yields "a j , b".
      for (i <- 0 until fromClauses.length) {
        val from = fromClauses(i)
        if (from.isJoin) {
          sqlArr += from.from
        } else {
          if (i != 0) {
            sqlArr += ","
          }
          sqlArr += from.from
        }
      }
  
      // 3. process where
      var whereAdded = false
      val whereStr = processWhere(sqlUnit, selectable, filterable, sortable)
      if (whereStr != "") {
        if (!whereAdded) { whereAdded = true; sqlArr += "WHERE" }
        sqlArr += whereStr
      }
  
      // 4. process filter
      fullSql = sqlArr.mkString(" ")
      // Filters go after the fixed WHERE and before ORDER BY, so the final order is WHERE,
      // filters, ORDER BY.
      paramMapping = processFilter(sqlUnit, fullSql, filterable, whereAdded)
  
      // 5. process order by
      val orderStr = processOrderBy(sqlUnit, selectable, filterable, sortable)
      if (orderStr != "") {
        paramMapping.sql += " ORDER BY " + orderStr
      }
    }
    
    // 6. process cascade
    val cascadeChainArr = processCascadeChain(sqlUnit, selectable, filterable, sortable)

    // 7. process list
    val listChainArr = processListChain(sqlUnit, selectable, filterable, sortable)

    ParsedSql(sqlUnit, paramMapping, cascadeChainArr, listChainArr)
  }

  def processSelectable(sqlUnit: SqlUnitQuery, selectable: net.jalnero.easyrest.ctx.Selectable,
                        filterable: net.jalnero.easyrest.ctx.Filterable,
                        sortable: net.jalnero.easyrest.ctx.Sortable): Array[String] = {
    var fields: Array[String] = null
    // select fields
    if (selectable != null && !selectable.isEmpty) {
      // Filter fields are added to the selector paths, so filtered fields are also selected. The
      // intersect then drops unknown paths: selector [a, x], filter [b] and allFields [a, b, c]
      // give [a, b].
      var sf = selectable.getSelectorPaths
      if (filterable != null && !filterable.isEmpty) {
        sf = sf.union(filterable.getFlattenFields)
      }
      val allFields = sqlUnit.allFields
      fields = sf intersect allFields
    } else {
      fields = sqlUnit.defaultFields
    }

    // Reached when every requested path is unknown, or when the unit's default fields are empty.
    if (fields.length == 0) {
      throw new EasyRestRuntimeException("No Select Fields")
    }

    fields
  }

  def processFrom(fields: Array[String], sqlUnit: SqlUnitQuery,
                  selectable: net.jalnero.easyrest.ctx.Selectable,
                  filterable: net.jalnero.easyrest.ctx.Filterable,
                  sortable: net.jalnero.easyrest.ctx.Sortable): Array[FromPart] = {
    val selectParts = sqlUnit.getSelectPartsByIds(fields)
    // A set, so a table needed by several select or where parts is listed once.
    val fromSet = Set[Int]()
    selectParts.foreach(selectPart => fromSet ++= selectPart._fromIndex)

    val whereParts = sqlUnit.whereParts
    whereParts.foreach(wherePart => fromSet ++= wherePart._fromIndex)

    sqlUnit.fromByIndices(fromSet.toArray)
  }

  def processListChain(sqlUnit: SqlUnitQuery,
                       selectable: net.jalnero.easyrest.ctx.Selectable,
                       filterable: net.jalnero.easyrest.ctx.Filterable,
                       sortable: net.jalnero.easyrest.ctx.Sortable): Array[ListPart] = {
    val lists = ArrayBuffer[ListPart]()
    // With an explicit selection, a list is followed only if its mapping path was selected.
    // Otherwise only lists marked with the default select option are followed.
    if (selectable != null && !selectable.isEmpty) {
      var sf = selectable.getSelectorPaths
      sqlUnit.listParts.foreach(list => if (sf.contains(list._mapping)) lists += list)
    } else {
      sqlUnit.listParts.foreach(list => if (list._selectOption == SelectPart.SELECT_OPTION_DEFAULT) lists += list)
    }
    lists.toArray
  }

  def processCascadeChain(sqlUnit: SqlUnitQuery,
                          selectable: net.jalnero.easyrest.ctx.Selectable,
                          filterable: net.jalnero.easyrest.ctx.Filterable,
                          sortable: net.jalnero.easyrest.ctx.Sortable): Array[CascadePart] = {
    val cascades = ArrayBuffer[CascadePart]()
    if (selectable != null && !selectable.isEmpty) {
      var sf = selectable.getSelectorPaths
      // Same selection rule as processListChain, applied to cascade parts.
      sqlUnit.cascadeParts.foreach(cascade => if (sf.contains(cascade._mapping)) cascades += cascade)
    } else {
      sqlUnit.cascadeParts.foreach(cascade => if (cascade._selectOption == SelectPart.SELECT_OPTION_DEFAULT) cascades += cascade)
    }
    cascades.toArray
  }

  def processFilter(sqlUnit: SqlUnitQuery, sql: String, filterable: net.jalnero.easyrest.ctx.Filterable, whereAdded: Boolean): ParamMapping = {
    val paramMapping = new ParamMapping
    var filterSql: String = ""
    if (filterable != null && !filterable.isEmpty) {
      val schemaInfo = sqlUnit.orm._mappingObj.schemaInfo
      val fieldMap = sqlUnit.mappingMap
      // toSql calls this function once per filter expression and combines the returned fragments
      // itself.
      filterSql = filterable.toSql(filter => {
        val clause = filter.asInstanceOf[Expression] 
        val tableField = fieldMap(clause.field).select
        val strBuilder = new StringBuilder(tableField)
        strBuilder.append(" ")
        strBuilder.append(clause.op)
        strBuilder.append(" ")
        val jdbcType = JavaType2JdbcTypeUtil.getJdbcType(clause.field, schemaInfo)
        // Named placeholder carrying the field and its JDBC type. For example, field age with type
        // INTEGER and op > gives "age > #{age,jdbcType=INTEGER}".
        val replaceStr = "#{" + clause.field + ",jdbcType=" + jdbcType + "}"
        val value = clause.value
        value match {
          // An ArrayBuffer value is wrapped in parentheses for list operators, giving "id in
          // (#{id,jdbcType=...})".
          case _ : ArrayBuffer[_] => // Array Type, in
            strBuilder.append("(")
            strBuilder.append(replaceStr)
            strBuilder.append(")")
          case _ => // primitive type
            strBuilder.append(replaceStr)
        }
        // For like, the value gets % on both sides so it matches as a substring.
        val paramItem = if (clause.op == "like") new ParamItem(clause.field, _prepend = "%", _append = "%") else new ParamItem(clause.field)
        // Items are added in callback order, which pairs each value with its placeholder.
        paramItem.value = value
        paramMapping.paramItems += paramItem
        strBuilder.toString
      })
      // Uses AND when fixed where parts already opened a WHERE, and WHERE otherwise.
      if (whereAdded) filterSql = " AND " + filterSql else filterSql = " WHERE " + filterSql
    }
    paramMapping.sql = sql + filterSql
    paramMapping
  }

  def processWhere(sqlUnit: SqlUnitQuery,
                   selectable: net.jalnero.easyrest.ctx.Selectable,
                   filterable: net.jalnero.easyrest.ctx.Filterable,
                   sortable: net.jalnero.easyrest.ctx.Sortable): String = {
    val whereParts = sqlUnit.whereParts
    val whereArr = ArrayBuffer[String]()
    whereParts.foreach { wherePart => whereArr += wherePart.where }
    // Gives an empty string when there are no where parts, which parseRuntimeSql checks before
    // adding WHERE.
    whereArr.mkString(" and ")
  }

  def processOrderBy(sqlUnit: SqlUnitQuery,
                     selectable: net.jalnero.easyrest.ctx.Selectable,
                     filterable: net.jalnero.easyrest.ctx.Filterable,
                     sortable: net.jalnero.easyrest.ctx.Sortable): String = {
    val orderParts = sqlUnit.orderParts
    val orderArr = ArrayBuffer[String]()
    orderParts.foreach { orderPart => orderArr += orderPart.order }
    // An empty result means parseRuntimeSql adds no ORDER BY.
    orderArr.mkString(", ")
  }

  def getSqlUnit(sqlDsl: YangMappingQueryDSL): SqlUnit = SqlUnitQuery(sqlDsl)
}

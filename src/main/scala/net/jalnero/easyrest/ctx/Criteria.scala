package net.jalnero.easyrest.ctx

import scala.collection.mutable.ArrayBuffer

/**
 * What a query selects, filters, sorts and pages; a null part means nothing asked.
 */
case class Criteria(var selectable: Selectable = null,
                    var filterable: Filterable = null,
                    var sortable: Sortable = null,
                    var pageable: Pageable = null)

/**
 * The paths to select, as the mapping's select texts.
 */
class Selectable(paths: Array[String]) {
  def isEmpty: Boolean = paths.isEmpty

  def getSelectorPaths: Array[String] = paths
}

class Sortable

case class Pageable(pageSize: Int, offset: Int)

trait Filterable {
  def isEmpty: Boolean

  /**
   * The first expression on the field, or null.
   */
  def getFilter(field: String): Expression

  def getFlattenFields: Array[String]

  /**
   * Builds the SQL of the filter; toSqlClause gives the SQL of each single expression.
   */
  def toSql(toSqlClause: Filterable => String): String
}

/**
 * A condition on one field; the value is kept boxed, as filters' values are read as objects.
 */
class Expression(val field: String, val op: String, rawValue: Any) extends Filterable {
  val value: AnyRef = rawValue.asInstanceOf[AnyRef]

  def isEmpty: Boolean = false

  def getFilter(field: String): Expression = if (this.field == field) this else null

  def getFlattenFields: Array[String] = Array(field)

  def toSql(toSqlClause: Filterable => String): String = toSqlClause(this)
}

object Expression {
  def apply(field: String, op: String, value: Any): Expression = new Expression(field, op, value)
}

/**
 * All of its filters must hold.
 */
class AndJoint extends Filterable {
  val filters = ArrayBuffer[Filterable]()

  def addFilter(filter: Filterable): AndJoint = {
    filters += filter
    this
  }

  def isEmpty: Boolean = filters.forall(_.isEmpty)

  def getFilter(field: String): Expression =
    filters.iterator.map(_.getFilter(field)).find(_ != null).orNull

  def getFlattenFields: Array[String] = filters.flatMap(_.getFlattenFields).distinct.toArray

  def toSql(toSqlClause: Filterable => String): String =
    filters.filterNot(_.isEmpty).map(_.toSql(toSqlClause)).mkString("(", " AND ", ")")
}

object AndJoint {
  def apply(): AndJoint = new AndJoint
}

/**
 * Contains mapping infomation of YangObj to db table
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.{ApiContext, Expression, Filterable}
import net.jalnero.easyrest.yang.YangObj

import scala.collection.mutable

/**
 * Collects the parts of a select mapping as the subclass body runs. select, from, where and order
 * each register a part and return that same part, so its builder methods can be chained on. The
 * implicit conversions let plain strings be passed in directly.
 */
trait YangMappingQueryDSL extends YangMappingDSL {
    // package SelectPart, FromPart, WherePart, OrderPart to Scope Options
    val _selectParts = mutable.LinkedHashMap[String, SelectPart]()
    /**
     * From, where and order parts keep every registration in call order, duplicates included.
     */
    val _fromParts = mutable.ArrayBuffer[FromPart]()
    val _whereParts = mutable.ArrayBuffer[WherePart]()
    val _orderParts = mutable.ArrayBuffer[OrderPart]()

    /**
     * A mapping counts as a leaf container once it has at least one select part.
     */
    override def isLeafContainer = _selectParts.size > 0

    def select(part: SelectPart) = {
        // Keyed by the trimmed select text, so a repeated select replaces the earlier part but
        // keeps its first position in the map.
        _selectParts.+=(part.select -> part)
        part
    }

    def from(part: FromPart) = {
        _fromParts.+=(part)
        part
    }

    def where(part: WherePart) = {
        _whereParts.+=(part)
        part
    }

    def order(part: OrderPart) = {
        _orderParts.+=(part)
        part
    }

    implicit def str2SelectPart(select: String) = new SelectPart(select)

    implicit def str2FromPart(from: String) = new FromPart(from)

    implicit def str2WherePart(where: String) = new WherePart(where)

    implicit def str2OrderPart(order: String) = new OrderPart(order)

    /**
     * Maps the tuple fields in order, e.g. ("a", "b", "c") becomes Expression("a", "b", "c").
     */
    implicit def strs2Filter( strs: (String, String, String) ): Filterable = Expression( strs._1, strs._2, strs._3 )
}

class SelectPart(var select: String) {
    select = select trim
    /**
     * Starts as "default"; selectOption stores any string given, not just the two constants.
     */
    var _selectOption = SelectPart.SELECT_OPTION_DEFAULT
    /**
     * Defaults to Array(0); fromIndex replaces the whole array, so fromIndex(0, 2) gives Array(0,
     * 2) and fromIndex() gives an empty one.
     */
    var _fromIndex = Array[Int](0)
    var _jointField: String = null
    var _cJointField: String = null
    var _mapping: String = null
    var _noMapping: String = null
    var _mappingFunc: ( Any, YangObj, ApiContext ) => Any = null

    def mappingFunc( f: (Any, YangObj, ApiContext) => Any ): SelectPart = {
        _mappingFunc = f; this
    }

    def mapping( mapping: String ): SelectPart = {
        _mapping = mapping; this
    }

    def noMapping( mapping: String ): SelectPart = {
        _noMapping = mapping; this
    }

    /**
      * @param index: fromIndex of FromPart
      * @return this
      */
    def fromIndex( index: Int * ): SelectPart = {
        _fromIndex = index toArray;
        this
    }

    /**
      * @param option the select option, one of below
      *               optional
      *               default
      * @return
      */
    def selectOption( option: String ): SelectPart = {
        _selectOption = option; this
    }
}

object SelectPart {
    final val SELECT_OPTION_DEFAULT = "default"
    final val SELECT_OPTION_OPTIONAL = "optional"
}

class FromPart(var from: String) {
    from = from trim
    /**
     * Computed once from the trimmed text, so later assignments to from do not change isJoin. For
     * example, "  LEFT JOIN t" is a join, while "inner join t" and "right outer join t" are not.
     */
    val lf = from toLowerCase
    def isJoin =
        lf.startsWith( "left join" ) ||
        lf.startsWith( "right join" ) ||
        lf.startsWith( "join" )
}

class WherePart(var where: String) {
    where = where trim
    /**
     * Starts false, and affectIfNull can only set it to true.
     */
    var _affectIfNull = false
    var _fromIndex = Array[Int](0)

    def fromIndex( index: Int * ): WherePart = {
        _fromIndex = index toArray;
        this
    }

    def affectIfNull(): WherePart = {
        _affectIfNull = true;
        this
    }

    /**
     * Ignores str and returns this, so "cond" / "note" yields the WherePart for "cond".
     */
    def /( str: String ) = this
}

class OrderPart(var order: String) {
    order = order trim
    var _affectIfNull = false

    /**
     * Like WherePart.affectIfNull, this only switches the flag on, but it is declared without
     * parentheses.
     */
    def affectIfNull: OrderPart = {
        _affectIfNull = true;
        this
    }
}

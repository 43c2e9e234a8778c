/*
 * Adds delete settings to the mapping DSL: key parts are collected in call order, and a mapping
 * counts as a leaf container once table(...) sets a non-null name.
 */
package net.jalnero.easyrest.yang.mapping

import scala.collection.mutable.ArrayBuffer

trait YangMappingDeleteDSL extends YangMappingDSL {
  val _keyParts = ArrayBuffer[KeyPart]()
  var _table: String = _

  def key(part: KeyPart): KeyPart = {
    _keyParts += part
    part
  }

  def table(table: String): YangMappingDeleteDSL = {
    this._table = table
    this
  }

  override def isLeafContainer = _table != null
  var _deleteParts = ArrayBuffer[DeletePart]()
}

class DeletePart(delete: String) {
  var _mapping: String = null
  def mapping(mapping: String) = {
    _mapping = mapping
    this
  }
}

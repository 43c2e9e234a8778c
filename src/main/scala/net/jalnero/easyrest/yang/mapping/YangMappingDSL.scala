/*
 * Fluent builder that describes how a YANG container object is mapped. Each mapping registers
 * child mappings as cascade or list parts in call order, stores a factory for its container
 * object, and accepts at most one pre-process and one post-process callback. Builder methods
 * return the receiver or the new part, so calls can be chained. mapping(f) must run before
 * _mappingObj is read, because _mappingFunc stays null until then.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.{ApiContext, Filterable}
import net.jalnero.easyrest.yang.YangContainerObj

import scala.collection.mutable.ArrayBuffer

trait YangMappingDSL {
  // builds a fresh mapping object on every access
  def _mappingObj: YangContainerObj = _mappingFunc()
  /**
   * Left to subtypes; the delete DSL reports true once a table name is set.
   */
  def isLeafContainer: Boolean

  var _cascadeParts = ArrayBuffer[CascadePart]()
  var _listParts    = ArrayBuffer[ListPart]()
  var _mappingClass: Class[_ <: YangContainerObj] = _
  var _mappingInstance: YangContainerObj = _
  /**
   * postProcess accepts a (ApiContext, Any) => Unit, which can be assigned here because function
   * parameters are contravariant.
   */
  var _postProcess: (ApiContext, Seq[YangContainerObj]) => Unit = _
  var _preProcess: (ApiContext) => Unit = _

  def cascade(yangMapping: YangMappingDSL): CascadePart = {
    val part = new CascadePart(yangMapping)
    _cascadeParts += part
    part
  }

  def list(yangMapping: YangMappingDSL): ListPart = {
    val part = new ListPart(yangMapping)
    _listParts += part
    part
  }

  /**
   * Setting the callback a second time throws YangMappingException instead of replacing the first
   * one.
   */
  def postProcess(f: (ApiContext, Any) => Unit) = {
    if (_postProcess == null) {
      _postProcess = f
    } else {
      throw new YangMappingException(s"The postProcess callback was already registered")
    }
    this
  }
  def beforeProcess(f: (ApiContext) => Unit) = {
    if (_preProcess == null) {
      _preProcess = f
    } else {
      throw new YangMappingException(s"The postProcess callback was already registered")
    }
    this
  }

  /**
   * Calls f once right away to keep a sample instance and its runtime class; a null result fails
   * at getClass.
   */
  def mapping(f: Unit => YangContainerObj) = {
    _mappingFunc = f
    _mappingInstance = f()
    _mappingClass = _mappingInstance.getClass
    this
  }
  private var _mappingFunc: Unit => YangContainerObj = _

}

/**
 * Holds the settings for one child mapping: an optional filter, a joint field, a mapping string
 * and a select option.
 */
class ChainPart(val orm: YangMappingDSL) {
  var _filter: Filterable = null
  var _jointField: JointField = null
  var _mapping: String = null
  var _selectOption: String = SelectPart.SELECT_OPTION_DEFAULT

  def filter(filter: Filterable) = {
    _filter = filter
    this
  }

  /**
   * Returns the new JointField instead of this, so the chain goes on with as(...).
   */
  def jointField(field: String) = {
    _jointField = new JointField(field)
    _jointField
  }

  def mapping(mapping: String) = {
    _mapping = mapping
    this
  }

  def selectOption(option: String) = {
    _selectOption = option
    this
  }
}

class CascadePart(override val orm: YangMappingDSL) extends ChainPart(orm)
class ListPart(override val orm: YangMappingDSL) extends ChainPart(orm)

class FilterPart(val filter: String) {
  var _mapping: String = null
  def mapping(mapping: String) = {
    _mapping = mapping
    this
  }
}

class KeyPart(val key: String) {
  var _mapping: String = null
  /**
   * Keys are auto unless auto(false) is called.
   */
  var _auto: Boolean = true

  def mapping(mapping: String): KeyPart = {
    _mapping = mapping
    this
  }

  def auto(auto: Boolean): KeyPart = {
    _auto = auto
    this
  }
}

class JointField(var field: String) {
  var _as: String = null

  def as(as: String) = {
    _as = as
    this
  }
}

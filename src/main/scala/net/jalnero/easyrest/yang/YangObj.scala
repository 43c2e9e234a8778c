package net.jalnero.easyrest.yang

import java.{util => ju}

import net.jalnero.easyrest.exception.EasyRestRuntimeException

/**
 * A YANG object: a container, a list entry or a list. Paths such as "system/hostname" walk through
 * nested containers.
 */
abstract class YangObj {
  private val dynamicAttrs = new ju.HashMap[String, AnyRef]()

  def schemaInfo(): SchemaInfo

  /**
   * The value at the path; a list attribute gives the java.util.List of its entries. A missing
   * container on the way gives null.
   */
  def get(path: String): AnyRef

  /**
   * Sets the value at the path, creating the missing containers on the way. On a list attribute the
   * value is a list entry, which is added to the list (or replaces the entry with its key).
   */
  def upsert(path: String, value: Any): YangObj

  /**
   * Values kept beside the schema's attributes, such as join keys.
   */
  def getDynamicAttrValue(name: String): AnyRef = dynamicAttrs.get(name)

  def setDynamicAttrValue(name: String, value: Any): Unit = dynamicAttrs.put(name, value.asInstanceOf[AnyRef])
}

abstract class YangContainerObj extends YangObj {
  private val children = new ju.LinkedHashMap[String, AnyRef]()

  def getChild(name: String): AnyRef = children.get(name)

  def setChild(name: String, value: Any): Unit = children.put(name, value.asInstanceOf[AnyRef])

  def get(path: String): AnyRef = {
    val index = path.indexOf('/')
    if (index == -1) {
      getChild(path) match {
        case list: YangListObj => list.getEntries
        case child => child
      }
    } else {
      getChild(path.substring(0, index)) match {
        case child: YangObj => child.get(path.substring(index + 1))
        case _ => null
      }
    }
  }

  def upsert(path: String, value: Any): YangObj = {
    val index = path.indexOf('/')
    val name = if (index == -1) path else path.substring(0, index)
    val attrInfo = schemaInfo().attrInfoMap.get(name)
    if (index != -1) {
      val child = getChild(name) match {
        case obj: YangObj => obj
        case _ => newChild(name, attrInfo)
      }
      child.upsert(path.substring(index + 1), value)
    } else value match {
      case entry: YangListEntryObj if attrInfo != null && attrInfo.attrSchema != null && attrInfo.attrSchema.isList =>
        val list = getChild(name) match {
          case obj: YangListObj => obj
          case _ => newChild(name, attrInfo).asInstanceOf[YangListObj]
        }
        list.upsertEntry(entry)
      case _ => setChild(name, value)
    }
    this
  }

  private def newChild(name: String, attrInfo: AttrInfo): YangObj = {
    if (attrInfo == null || attrInfo.attrSchema == null)
      throw new EasyRestRuntimeException("No container or list '" + name + "' in " + getClass.getName)
    val child = attrInfo.attrSchema.yangObjClass.newInstance().asInstanceOf[YangObj]
    setChild(name, child)
    child
  }
}

/**
 * A container that is an entry of a list; its key attributes identify it in the list.
 */
abstract class YangListEntryObj extends YangContainerObj {
  def keyValues: Seq[AnyRef] = {
    val keyNames = schemaInfo().keyNames
    (0 until keyNames.size).map(i => getChild(keyNames.get(i)))
  }
}

abstract class YangListObj extends YangObj {
  private val entries = new ju.ArrayList[YangListEntryObj]()

  def getEntries: ju.List[YangListEntryObj] = entries

  /**
   * Replaces the entry with the same key when the key is set, else appends the entry.
   */
  def upsertEntry(entry: YangListEntryObj): YangListObj = {
    val key = entry.keyValues
    val index =
      if (key.isEmpty || key.contains(null)) -1
      else (0 until entries.size).find(i => entries.get(i).keyValues == key).getOrElse(-1)
    if (index == -1) entries.add(entry) else entries.set(index, entry)
    this
  }

  def get(path: String): AnyRef =
    throw new EasyRestRuntimeException("A list has no attribute '" + path + "': " + getClass.getName)

  def upsert(path: String, value: Any): YangObj =
    throw new EasyRestRuntimeException("A list has no attribute '" + path + "': " + getClass.getName)
}

package net.jalnero.easyrest.yang.mapping

import java.{util => ju}

import net.jalnero.easyrest.yang.YangContainerObj
import net.jalnero.easyrest.yang.mapping.helper.SqlUnitQuery
import org.apache.ibatis.reflection.MetaObject
import org.apache.ibatis.reflection.factory.DefaultObjectFactory
import org.apache.ibatis.reflection.property.PropertyTokenizer
import org.apache.ibatis.reflection.wrapper.{ObjectWrapper, ObjectWrapperFactory}

/**
 * Each row of easy-rest-query becomes a new mapping object of the query that runs on this thread
 * (the SqlUnitQuery that OrMappingContext holds).
 */
class OrMappingObjectFactory extends DefaultObjectFactory {
  override def create[T](clazz: Class[T]): T =
    if (clazz == classOf[YangContainerObj]) OrMappingContext.getSqlUnit.orm._mappingObj.asInstanceOf[T]
    else super.create(clazz)
}

class OrMappingObjectWrapperFactory extends ObjectWrapperFactory {
  override def hasWrapperFor(obj: AnyRef): Boolean = obj.isInstanceOf[YangContainerObj]

  override def getWrapperFor(metaObject: MetaObject, obj: AnyRef): ObjectWrapper =
    new OrMappingObjectWrapper(obj.asInstanceOf[YangContainerObj])
}

/**
 * Fills a mapping object column by column: the column label, upper-cased, names the SelectPart;
 * its _mapping path is set through upsert, its _noMapping name as a dynamic attribute, after
 * _mappingFunc when one is set.
 */
class OrMappingObjectWrapper(obj: YangContainerObj) extends ObjectWrapper {
  private def selectPart(column: String) =
    OrMappingContext.getSqlUnit.asInstanceOf[SqlUnitQuery].fieldsMap.get(column.toUpperCase)

  override def findProperty(name: String, useCamelCaseMapping: Boolean): String =
    selectPart(name).map(_ => name).orNull

  override def hasSetter(name: String): Boolean = selectPart(name).isDefined

  override def getSetterType(name: String): Class[_] = classOf[Object]

  override def set(prop: PropertyTokenizer, value: AnyRef): Unit = selectPart(prop.getName).foreach { part =>
    val mapped = if (part._mappingFunc == null) value else part._mappingFunc(value, obj, OrMappingContext.getApiContext)
    if (part._mapping != null) obj.upsert(part._mapping, mapped)
    else obj.setDynamicAttrValue(part._noMapping, mapped)
  }

  private def unsupported = throw new UnsupportedOperationException("A mapping object is only filled by its columns")

  override def get(prop: PropertyTokenizer): AnyRef = unsupported
  override def getGetterNames: Array[String] = unsupported
  override def getSetterNames: Array[String] = unsupported
  override def getGetterType(name: String): Class[_] = unsupported
  override def hasGetter(name: String): Boolean = false
  override def instantiatePropertyValue(name: String, prop: PropertyTokenizer, objectFactory: org.apache.ibatis.reflection.factory.ObjectFactory): MetaObject = unsupported
  override def isCollection: Boolean = false
  override def add(element: AnyRef): Unit = unsupported
  override def addAll[E](element: ju.List[E]): Unit = unsupported
}

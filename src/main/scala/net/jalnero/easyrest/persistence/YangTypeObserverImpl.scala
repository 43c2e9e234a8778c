/*
 * Walks the schema tree of one YANG namespace and, for each node that names a Java type, adds the
 * matching YangBuiltInTypeHandlers handler to the session factories.
 */
package net.jalnero.easyrest.persistence

import com.tailf.jnc._
import org.apache.ibatis.`type`.BaseTypeHandler
import scala.collection.JavaConverters._

class YangTypeObserverImpl extends YangTypeObserver {
  def build(namespace: String): Unit = {
    val map = SchemaTree.getHashMap(namespace).asScala
    map.values.foreach(v => {
      if (v.yang_java_type != null) {
        // Register a handler for the node's Java type in every session factory that lacks one
        SqlSessionFactoryManager.getSqlSessionFactories().foreach(sqlSessionFactory => {
          val registry = sqlSessionFactory.getConfiguration.getTypeHandlerRegistry
          // Class.forName throws if the named type cannot be loaded, which fails build, and a
          // handler already registered for the class is kept.
          if (!registry.hasTypeHandler(Class.forName(v.yang_java_type))) {
            registry.register(Class.forName(v.yang_java_type).asInstanceOf[Class[Any]], YangBuiltInTypeHandlers.getTypeHandler(Class.forName(v.yang_java_type)).asInstanceOf[BaseTypeHandler[Any]])
          }
        })
      }
    })
  }
}

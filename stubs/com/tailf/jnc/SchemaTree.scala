// Stand-in for outside code: replaces the schema registry of com.tailf.jnc (the JNC NETCONF
// client library, not available from any registry). It keeps only what the project uses:
// nodes stored per namespace, and the observer named by the "jnc.yang.type.observer" system
// property, which is told when a namespace's schema has been loaded.
package com.tailf.jnc

import java.util.concurrent.ConcurrentHashMap

/** Told, with the namespace, each time that namespace's schema has been loaded. */
trait YangTypeObserver {
  def build(namespace: String): Unit
}

/** One schema node; yang_java_type is the name of the node's Java type class, or null. */
class SchemaNode(var yang_java_type: String = null)

object SchemaTree {
  /** System property holding the class name of the YangTypeObserver to call. */
  val ObserverProperty = "jnc.yang.type.observer"

  private val trees = new ConcurrentHashMap[String, java.util.HashMap[String, SchemaNode]]()

  /** Nodes of a namespace, keyed by node path; an empty map is created for an unknown namespace. */
  def getHashMap(namespace: String): java.util.HashMap[String, SchemaNode] = {
    val fresh = new java.util.HashMap[String, SchemaNode]()
    val existing = trees.putIfAbsent(namespace, fresh)
    if (existing == null) fresh else existing
  }

  /** Stores a node under a namespace. */
  def put(namespace: String, path: String, node: SchemaNode): Unit = {
    val map = getHashMap(namespace)
    map.synchronized { map.put(path, node) }
  }

  /**
   * Marks a namespace's schema as loaded: when the observer property is set, the class it names
   * is instantiated (public no-argument constructor) and its build(namespace) is called.
   */
  def loaded(namespace: String): Unit = {
    val name = System.getProperty(ObserverProperty)
    if (name != null && name.nonEmpty) {
      val loader = Option(Thread.currentThread.getContextClassLoader).getOrElse(getClass.getClassLoader)
      val observer = Class.forName(name, true, loader).getConstructor().newInstance().asInstanceOf[YangTypeObserver]
      observer.build(namespace)
    }
  }
}

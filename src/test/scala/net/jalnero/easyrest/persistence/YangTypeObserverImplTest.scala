/*
 * Registers two MyBatis data sources, puts a schema node with three typed leaves under one
 * namespace, names YangTypeObserverImpl as the observer and fires SchemaTree.loaded. It then
 * checks that both registries got the matching YangBuiltInTypeHandlers, that a handler registered
 * beforehand is kept, and that the uint32 handler reads a database value beyond Int's range.
 */
package net.jalnero.easyrest.persistence

import com.tailf.jnc._
import net.jalnero.easyrest.persistence.YangBuiltInTypeHandlers._
import org.apache.ibatis.`type`.StringTypeHandler
import org.junit.Assert._
import org.junit.Test

/**
 * YangTypeObserverImpl.build as JNC calls it (SchemaTree.loaded, the observer named by the system
 * property): a handler for each YANG type of the namespace, in every data source.
 */
class YangTypeObserverImplTest {
  @Test def registersAHandlerPerYangTypeInEveryDataSource(): Unit = {
    val (dummy, other) = (TestRows.register("DummyDS"), TestRows.register("OtherDS"))
    val own = new StringTypeHandler
    // Registered on OtherDS before the observer runs, so the test can check that this handler is
    // not replaced.
    other.getConfiguration.getTypeHandlerRegistry.register(classOf[YangString].asInstanceOf[Class[AnyRef]], own.asInstanceOf[org.apache.ibatis.`type`.TypeHandler[AnyRef]])
    val ns = "urn:easyrest:test"
    SchemaTree.put(ns, "/a", new SchemaNode())
    Seq("count" -> "YangUInt32", "price" -> "YangDecimal64", "name" -> "YangString")
      .foreach { case (leaf, t) => SchemaTree.put(ns, "/a/" + leaf, new SchemaNode("com.tailf.jnc." + t)) }
    // SchemaTree.loaded finds the observer through this property, so the property has to be set
    // before the call.
    System.setProperty(SchemaTree.ObserverProperty, classOf[YangTypeObserverImpl].getName)
    SchemaTree.loaded(ns)

    for (factory <- Seq(dummy, other)) {
      val registry = factory.getConfiguration.getTypeHandlerRegistry
      assertTrue(registry.getTypeHandler(classOf[YangUInt32]).isInstanceOf[YangUInt32TypeHandler])
      assertTrue(registry.getTypeHandler(classOf[YangDecimal64]).isInstanceOf[YangDecimal64TypeHandler])
    }
    // a handler that was there stays
    assertSame(own, other.getConfiguration.getTypeHandlerRegistry.getTypeHandler(classOf[YangString]))
    assertTrue(dummy.getConfiguration.getTypeHandlerRegistry.getTypeHandler(classOf[YangString]).isInstanceOf[YangStringTypeHandler])

    // a uint32 beyond Int's range reads whole
    val session = dummy.openSession()
    try {
      val statement = session.getConnection.prepareStatement("values cast(? as bigint)")
      // 4294967295 is the uint32 maximum, above Int.MaxValue of 2147483647; the handler must
      // return it whole as a Long.
      statement.setLong(1, 4294967295L)
      val rs = statement.executeQuery()
      rs.next()
      assertEquals(4294967295L, dummy.getConfiguration.getTypeHandlerRegistry.getTypeHandler(classOf[YangUInt32]).getResult(rs, 1))
    } finally session.close()
  }
}

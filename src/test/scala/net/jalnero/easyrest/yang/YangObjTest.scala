/*
 * Tests the YANG object model directly. It covers path-based upsert and get on the generated
 * Device classes, schema lookup by path and key, and the ApiContext filter chain rendered to SQL.
 */
package net.jalnero.easyrest.yang

import net.jalnero.easyrest.ctx.{ApiContext, Expression, Filterable}
import net.jalnero.easyrest.devmgt.yang._
import org.junit.Assert._
import org.junit.Test

class YangObjTest {

  @Test def upsertCreatesContainersAndAddsListEntriesByKey(): Unit = {
    val device = new Device().id(1)
    // upsert creates the missing system container on the way to hostname.
    device.upsert("system/hostname", "host-1")
    assertEquals("host-1", device.system.hostname)
    assertEquals("host-1", device.get("system/hostname"))
    assertNull(new Device().get("system/hostname"))

    val devices = new Devices()
    devices.upsert("device", device)
    devices.upsert("device", new Device().id(2))
    // Key id 1 matches the first entry, so it is updated in place: there are still two entries,
    // and the first now has domainId 7.
    devices.upsert("device", new Device().id(1).domainId(7))
    val entries = devices.get("device").asInstanceOf[java.util.List[Device]]
    assertEquals(2, entries.size)
    assertEquals(Integer.valueOf(7), entries.get(0).domainId)

    // entries without a key are appended, never merged
    devices.deviceList.upsert(new Device()).upsert(new Device())
    assertEquals(4, devices.deviceList.entries.size)
  }

  @Test def schemaPathsAndKeys(): Unit = {
    assertEquals(classOf[String], Device.schema.getAttrInfoByPath("system/hostname").attrClass)
    assertNull(Device.schema.getAttrInfoByPath("system/nothing"))
    // deviceId is not a schema path of Device, so the lookup answers null.
    assertNull(Device.schema.getAttrInfoByPath("deviceId"))
    assertEquals(Device.schema, YangClassHelper.getSchemaInfo(classOf[Device]))
    assertEquals("[id]", Device.schema.keyNames.toString)
  }

  @Test def filtersAreAndedOntoTheContext(): Unit = {
    val ctx = new ApiContext()
    assertEquals("MySqlDS", ctx.dsName)
    ctx.addFilter(Expression("deviceId", "=", 3)).addFilter(Expression("name", "like", "ge"))
    val filter = ctx.criteria.filterable
    assertEquals(Integer.valueOf(3), filter.getFilter("deviceId").value)
    assertNull(filter.getFilter("other"))
    // toSql takes a renderer for each leaf expression and joins the results with AND inside
    // parentheses.
    val sql = filter.toSql((f: Filterable) => f.asInstanceOf[Expression].field + " " + f.asInstanceOf[Expression].op + " ?")
    assertEquals("(deviceId = ? AND name like ?)", sql)
  }
}

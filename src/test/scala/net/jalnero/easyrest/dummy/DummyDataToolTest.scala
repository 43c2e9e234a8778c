package net.jalnero.easyrest.dummy

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.devmgt.spray.dummy.{DevicemgtUpsertDummy, DevicesQueryDummy}
import net.jalnero.easyrest.devmgt.yang._
import net.jalnero.easyrest.persistence.TestRows
import net.jalnero.easyrest.yang.mapping.YangMappingManager
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.concurrent.ExecutionContext.Implicits.global

/**
 * DummyDataTool.dummyData called as a library: tables for a YANG class tree on DummyDS, the tree
 * inserted, read back through the dummy query mappings.
 */
class DummyDataToolTest {
  private val factory = TestRows.register("DummyDS")

  private def device(domain: Int, hostname: String, interfaces: (String, String)*) =
    new Device().domainId(domain).system(new System().hostname(hostname)).interfaces(new Interfaces()
      .interfaceList(interfaces.foldLeft(new InterfaceList()) { case (list, (n, ip)) => list.upsert(new Interface().name(n).ip(ip)) }))

  private def tree(devices: Device*) = new Devicemgt().devices(new Devices().deviceList(devices.foldLeft(new DeviceList())(_ upsert _)))

  private def columns(table: String): Set[String] = {
    val session = factory.openSession()
    try {
      val rs = session.getConnection.getMetaData.getColumns(null, null, table, null)
      Iterator.continually(rs).takeWhile(_.next()).map(_.getString("COLUMN_NAME")).toSet
    } finally session.close()
  }

  /** Device id -> (hostname, interface name -> ip), as the dummy query mapping reads them. */
  private def stored: Map[Int, (String, Map[String, String])] = {
    val session = factory.openSession()
    try {
      val devices = YangMappingManager.namedQuery[Devices](session, DevicesQueryDummy, ApiContext("DummyDS")).get
      devices.get("device").asInstanceOf[java.util.List[Device]].asScala.map { d =>
        val interfaces = Option(d.interfaces.get("interface").asInstanceOf[java.util.List[Interface]]).map(_.asScala).getOrElse(Nil)
        d.id.intValue -> (d.system.hostname, interfaces.map(i => i.name -> i.ip).toMap)
      }.toMap
    } finally session.close()
  }

  @Test def createsTheTablesOfTheTreeAndInsertsItOnce(): Unit = {
    DummyDataTool.dummyData("DummyDS", tree(device(1, "h-1", "i-1" -> "p-1", "i-2" -> "p-2"), device(2, "h-2", "i-3" -> "p-3")), DevicemgtUpsertDummy)
    // keyless containers become prefixed columns of the keyed entry's table; keyed lists get a table linked by <entry>id
    assertTrue(columns("DEVICE").toSeq.toString, Set("DM_ID", "DM_DOMAINID", "DM_SYSTEM_HOSTNAME", "DM_SYSTEM_VENDOR", "DM_INTERFACES_SIZE").subsetOf(columns("DEVICE")))
    assertTrue(columns("INTERFACE").toSeq.toString, Set("DM_NAME", "DM_IP", "DEVICEID").subsetOf(columns("INTERFACE")))
    assertTrue(columns("PEER").contains("DEVICEID"))
    val expected = Map(0 -> ("h-1", Map("i-1" -> "p-1", "i-2" -> "p-2")), 1 -> ("h-2", Map("i-3" -> "p-3")))
    assertEquals(expected, stored)

    // the same class again: its tables are made and filled once
    DummyDataTool.dummyData("DummyDS", tree(device(3, "h-3")), DevicemgtUpsertDummy)
    assertEquals(expected, stored)
  }
}

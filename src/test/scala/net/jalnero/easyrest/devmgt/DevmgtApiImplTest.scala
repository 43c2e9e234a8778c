/*
 * Starts the test server, and before each test clears and then inserts devices, their status rows
 * and a holder-and-equipment tree into MySqlDS through TestRows, removing them again after it.
 * Tests read back only over RESTCONF GET with getJson, index list entries by their id through
 * entries, and pick leaves by slash paths with str.
 */
package net.jalnero.easyrest.devmgt

import net.jalnero.easyrest.TestServer
import net.jalnero.easyrest.persistence.TestRows._
import org.junit.Assert._
import org.junit.{After, Before, Test}

/**
 * The devmgt reads of DevmgtApiImpl on MySqlDS (the MariaDB that conf/mariadb.sh sets up), over
 * two devices with inventories that the test inserts and removes.
 */
class DevmgtApiImplTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  /**
   * The two device ids used in every table; removeRows deletes only by these and the fixed holder
   * ids, leaving other rows in the database alone.
   */
  private val (a, b) = (70001, 70002)
  /**
   * Shadows the imported insert so every call goes to MySqlDS.
   */
  private def insert(table: String, columns: String, rows: Seq[Any]*) = net.jalnero.easyrest.persistence.TestRows.insert("MySqlDS", table, columns, rows: _*)

  @Before def addRows(): Unit = {
    // Clearing first means that rows left by a run that stopped before removeRows do not clash
    // with these inserts.
    removeRows()
    insert("LogicalDevice", "id, domainId, hostname, SerialNumber, deviceFamily, SoftwareRelease, platform, vendor, webMgt, redundancyGroupStatus, dualREStatus",
      Seq(a, 3, "edge-a", "SN-A", "junos", "15.1R1", "mx480", "juniper", "enabled", "ok", "re0"))
    // Device b gets no config status or connection management rows, so its reads exercise the left
    // joins.
    insert("LogicalDevice", "id, domainId, hostname, SerialNumber, deviceFamily, vendor", Seq(b, 4, "fw-b", "SN-B", "junos-es", "juniper"))
    insert("DeviceConnectionStatus", "device_id_id, connStatus, authenticationStatus", Seq(a, "up", "key-ok"), Seq(b, "down", "none"))
    insert("DeviceConfigStatus", "device_id_id, deviceState, ccState", Seq(a, "in-sync", "none"))
    insert("DeviceConnectionManagement", "device_id_id, ip, connectionType", Seq(a, "10.9.0.1", "ssh"))
    // holders form the tree: 70102 (a slot) belongs to 70101 (the chassis's place)
    insert("EquipmentHolder", "id, belongTo_id", Seq(70102, 70101))
    // 70101 and 70201 have no parent holder, so they are the top of their trees.
    insert("EquipmentHolder", "id", Seq(70101), Seq(70201))
    val columns = "id, belongTo_id, deviceId, name, installedDescription, installedEquipmentObjectType, installedPartNumber, installedSerialNumber, installedVersion, manufacturer, path"
    insert("Equipment", columns,
      Seq(70011, 70101, a, "chassis", "MX480", "CHASSIS", "CHAS-1", "S-1", "rev 1", "juniper", "/chassis"),
      Seq(70012, 70102, a, "fpc-0", "MPC", "FPC", "750-1", "S-2", "rev 2", "juniper", "/chassis/fpc0"),
      Seq(70021, 70201, b, "chassis", "SRX240", "CHASSIS", "SRX-1", "S-3", "rev 3", "juniper", "/chassis"))
  }

  @After def removeRows(): Unit = {
    // Rows that refer to a device are deleted before Equipment, EquipmentHolder and finally
    // LogicalDevice.
    Seq("DeviceConnectionStatus", "DeviceConfigStatus", "DeviceConnectionManagement").foreach(t =>
      exec("MySqlDS", s"delete from $t where device_id_id in (?, ?)", a, b))
    exec("MySqlDS", "delete from Equipment where deviceId in (?, ?)", a, b)
    exec("MySqlDS", "delete from EquipmentHolder where id in (?, ?, ?)", 70101, 70102, 70201)
    exec("MySqlDS", "delete from LogicalDevice where id in (?, ?)", a, b)
  }

  @Test def servesTheTreeTheDevicesAndADevicesInventories(): Unit = {
    // The same devices, reached through the whole tree and through the devices container, must
    // give the same values.
    val fromTree = entries(getJson("devmgt:devicemgt").asJsObject.fields("devices"), "device")
    val devices = entries(getJson("devmgt:devicemgt/devices"), "device")
    for (listed <- Seq(fromTree, devices)) {
      assertEquals("edge-a", str(listed(a), "system/hostname"))
      assertEquals("fw-b", str(listed(b), "system/hostname"))
      // domainId is a JSON number, which str returns through toString as "4".
      assertEquals("4", str(listed(b), "domainId"))
    }
    val inventory = entries(getJson(s"devmgt:devicemgt/devices/device=$a/inventories"), "inventory")
    // Inventory ids are the holder ids from belongTo_id (70101, 70102), not the Equipment ids
    // 70011 and 70012, and device b's holder 70201 is absent.
    assertEquals(Set(70101, 70102), inventory.keySet)
    assertEquals("fpc-0", str(inventory(70102), "name"))
  }

  /** The columns of the joined tables land in the nested containers; a left join keeps a device without them. */
  @Test def joinedColumnsFillNestedContainers(): Unit = {
    val devices = entries(getJson("devmgt:devicemgt/devices"), "device")
    val (da, db) = (devices(a), devices(b))
    assertEquals(Seq("SN-A", "junos", "15.1R1", "mx480", "juniper", "10.9.0.1"),
      Seq("serial", "family", "osVersion", "platform", "vendor", "ip").map(f => str(da, "system/" + f)))
    assertEquals(Seq("ssh", "up", "key-ok", "enabled"), Seq("connType", "status", "auth", "webMgt").map(f => str(da, "mgtConnection/" + f)))
    assertEquals(Seq("in-sync", "none"), Seq("configStatus", "candidateConfigState").map(f => str(da, "configInfo/" + f)))
    assertEquals(Seq("ok", "re0"), Seq("status", "masterRE").map(f => str(da, "redundancy/" + f)))
    assertEquals("down", str(db, "mgtConnection/status"))
    // str gives null when any step of the path is missing, so null means the leaf or container was
    // not in the JSON.
    assertNull(str(db, "system/ip"))
    assertNull(str(db, "configInfo"))
  }

  /** Each device gets its own inventories, every column in its own leaf, the join key in none. */
  @Test def inventoriesAreFilteredByDeviceAndKeepEachColumn(): Unit = {
    val ofA = entries(getJson(s"devmgt:devicemgt/devices/device=$a/inventories"), "inventory")
    val fpc = ofA(70102)
    // pid is 70101, the holder that 70102 belongs to as inserted.
    assertEquals(Seq("70101", "MPC", "FPC", "750-1", "S-2", "rev 2", "juniper", "/chassis/fpc0"),
      Seq("pid", "installedDescription", "installedEquipmentObjectType", "installedPartNumber", "installedSerialNumber",
        "installedVersion", "manufacturer", "path").map(str(fpc, _)))
    assertFalse(fpc.fields.contains("deviceId"))
    val ofB = entries(getJson(s"devmgt:devicemgt/devices/device=$b/inventories"), "inventory")
    assertEquals(Set(70201), ofB.keySet)
    assertEquals("S-3", str(ofB(70201), "installedSerialNumber"))
  }
}

/*
 * Exercises the devmgt API with DevmgtApiDummy selected through the registry setting, writing over
 * HTTP with send and reading with getJson. run reaches DummyDS directly through SqlSessionManager,
 * with or without a transaction, for the two mapping objects below, which go straight to
 * YangMappingDbaInsert and YangMappingDbaQuery. The last test talks to DummyDevmgtApiActor by ask,
 * without any routing.
 */
package net.jalnero.easyrest.dummy

import akka.actor.Props
import akka.pattern.ask
import net.jalnero.easyrest.TestServer
import net.jalnero.easyrest.core.{ApiImplRegistry, EasyRestActionSystem}
import net.jalnero.easyrest.core.EasyRestActionSystem.system.dispatcher
import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.devmgt.spray.DevmgtApi
import net.jalnero.easyrest.devmgt.spray.dummy._
import net.jalnero.easyrest.devmgt.yang.{Device, Devices, System}
import net.jalnero.easyrest.net.juniper.easyrest.spray.device.route.DevmgtApiRequest.{GetDevice, GetDevices}
import net.jalnero.easyrest.net.juniper.easyrest.spray.device.route.DevmgtApiResponse.{GetDeviceResponse, GetDevicesResponse}
import net.jalnero.easyrest.persistence.{DbaHelper, DbaMsg, SqlSessionManager}
import net.jalnero.easyrest.persistence.TestRows._
import net.jalnero.easyrest.yang.mapping._
import org.apache.ibatis.session.SqlSession
import org.junit.Assert._
import org.junit.Test
import _root_.spray.json._

import scala.concurrent.Await
import scala.concurrent.duration._

/** Two lists of one container: the second must not run with the first one's join filter. */
object DevicesTwiceDummy extends YangMappingQueryDSL {
  mapping { db => new Devices() }
  // The same list mapping appears twice under the same name; mappingRules only checks that the
  // query still returns the entries.
  list(DeviceQueryDummy).mapping("device")
  list(DeviceQueryDummy).mapping("device")
}

/** The auto-generated key as the last set part. */
object DeviceKeyLastDummy extends YangMappingUpsertDSL {
  mapping { db => new Device() }
  key("dm_id").mapping("id")
  set("dm_system_hostname").mapping("system/hostname")
  // dm_id is both the key and the last set column, the layout mappingRules inserts through.
  set("dm_id").mapping("id")
  table("device")
}

/**
 * DevmgtApiDummy chosen by the registry's setting: devices and interfaces on DummyDS, seeded by
 * DummyDataTool with two devices and three interfaces. Each test changes only devices it creates.
 */
class DevmgtApiDummyTest {
  TestServer.start("easy-rest.rootpath" -> "web",
    "easy-rest.api-impl.DevmgtApi" -> "net.jalnero.easyrest.devmgt.spray.dummy.DevmgtApiDummy")
  // the implementation creates and seeds the DummyDS tables
  ApiImplRegistry.getImplementation(classOf[DevmgtApi])

  private val devices = "/restconf/data/devmgt:devicemgt/devices"

  private def send(method: String, path: String, body: String = null): String = {
    // The path is appended to the devices route; body stays null for GET and DELETE, and the super
    // user's headers get a JSON content type.
    val answer = TestServer.call(method, devices + path, body, TestServer.superUser :+ ("Content-Type" -> "application/json"))
    assertEquals(s"$method $path: ${answer.body}", 200, answer.status)
    answer.body
  }

  private def run[T](transaction: Boolean)(dba: SqlSession => DbaMsg[T]): Option[T] = {
    val manager = SqlSessionManager[T]("DummyDS")
    // The flag chooses openTransaction or openSession; either gives a future of an Option, which
    // Await blocks on for up to 30 seconds before throwing.
    val result = if (transaction) manager.openTransaction(s => DbaHelper.execute(dba(s))) else manager.openSession(s => DbaHelper.execute(dba(s)))
    Await.result(result, 30.seconds)
  }

  /**
   * Needs the answer to carry a device list, since fields("device") throws when it is absent.
   */
  private def hostnames = getJson("devmgt:devicemgt/devices").asJsObject.fields("device").asInstanceOf[JsArray].elements.map(str(_, "system/hostname"))

  /**
   * The new device's id is read back from the POST answer's "id" field.
   */
  private def create(body: String): Int = str(send("POST", "/device", body).parseJson, "id").toInt

  private def interfaces(device: Int): Map[String, String] =
    // fields.get makes a device without an interface list give an empty map; the entries are keyed
    // by interface name.
    getJson(s"devmgt:devicemgt/devices/device=$device/interfaces").asJsObject.fields.get("interface").toSeq
      .flatMap(_.asInstanceOf[JsArray].elements).map(i => str(i, "name") -> str(i, "ip")).toMap

  @Test def getsCreatesUpdatesAndDeletesDevicesAndInterfaces(): Unit = {
    val seeded = getJson("devmgt:devicemgt/devices").asJsObject.fields("device").asInstanceOf[JsArray].elements
      .map(d => str(d, "system/hostname") -> d).toMap
    // The seeded devices are looked up by hostname, because their ids come from the seeding rather
    // than from the test.
    assertEquals("125", str(seeded("hostname-111"), "domainId"))
    assertEquals(Map("interface-10" -> "ip-10", "interface-11" -> "ip-11"), interfaces(str(seeded("hostname-111"), "id").toInt))
    assertEquals(Map("interface-20" -> "ip-21"), interfaces(str(seeded("hostname-222"), "id").toInt))

    val id = create("""{"domainId":5,"system":{"hostname":"crud"},"interfaces":{"interface":[{"name":"eth-a","ip":"1.0.0.1"}]}}""")
    assertEquals("crud", str(getJson(s"devmgt:devicemgt/devices/device=$id"), "system/hostname"))
    send("POST", s"/device=$id/interfaces/interface", """{"name":"eth-b","ip":"1.0.0.2"}""")
    send("PUT", s"/device=$id/interfaces/interface", """{"name":"eth-b","ip":"1.0.0.3"}""")
    // Comparing the whole object also checks that the interface carries only name and ip.
    assertEquals("""{"ip":"1.0.0.3","name":"eth-b"}""".parseJson, getJson(s"devmgt:devicemgt/devices/device=$id/interfaces/interface=eth-b"))
    send("DELETE", s"/device=$id/interfaces/interface=eth-a")
    assertEquals(Map("eth-b" -> "1.0.0.3"), interfaces(id))

    send("PUT", "/device", s"""{"id":$id,"domainId":6,"system":{"hostname":"crud-2"}}""")
    val updated = getJson(s"devmgt:devicemgt/devices/device=$id")
    assertEquals(Seq("6", "crud-2"), Seq(str(updated, "domainId"), str(updated, "system/hostname")))
    send("DELETE", s"/device=$id")
    // A deleted device still answers 200, since getJson asserts that, with a JSON null body.
    assertEquals(JsNull, getJson(s"devmgt:devicemgt/devices/device=$id"))
  }

  /** A device without interfaces, or with an empty container of them, is created and updated whole. */
  @Test def devicesWithoutInterfacesAreWritten(): Unit = {
    val bare = create("""{"domainId":7,"system":{"hostname":"bare"}}""")
    val empty = create("""{"domainId":7,"system":{"hostname":"empty"},"interfaces":{}}""")
    send("PUT", "/device", s"""{"id":$empty,"domainId":8,"system":{"hostname":"empty-2"},"interfaces":{}}""")
    assertEquals("bare", str(getJson(s"devmgt:devicemgt/devices/device=$bare"), "system/hostname"))
    assertEquals("empty-2", str(getJson(s"devmgt:devicemgt/devices/device=$empty"), "system/hostname"))
  }

  /** An interface is one device's: the same name under another device is neither deleted nor detached. */
  @Test def interfacesAreKeptApartByDevice(): Unit = {
    val (one, two) = (create("""{"system":{"hostname":"one"}}"""), create("""{"system":{"hostname":"two"}}"""))
    Seq(one, two).foreach(d => send("POST", s"/device=$d/interfaces/interface", s"""{"name":"same","ip":"ip-$d"}"""))
    send("PUT", s"/device=$one/interfaces/interface", """{"name":"same","ip":"ip-new"}""")
    assertEquals(Map("same" -> "ip-new"), interfaces(one))
    assertEquals(Map("same" -> s"ip-$two"), interfaces(two))
    send("DELETE", s"/device=$two/interfaces/interface=same")
    assertEquals(Map(), interfaces(two))
    assertEquals(Map("same" -> "ip-new"), interfaces(one))
  }

  /** A device whose interface cannot be written is not written at all. */
  @Test def aDeviceIsWrittenWholeOrNotAtAll(): Unit = {
    // An ip of 201 characters makes the request fail with 500; the device row from that same
    // request must then be absent too.
    val body = s"""{"system":{"hostname":"half"},"interfaces":{"interface":[{"name":"eth","ip":"${"1" * 201}"}]}}"""
    assertEquals(500, TestServer.call("POST", devices + "/device", body, TestServer.superUser :+ ("Content-Type" -> "application/json")).status)
    assertFalse(hostnames.contains("half"))
  }

  @Test def mappingRules(): Unit = {
    // Inserts straight through DeviceKeyLastDummy inside a transaction, and the returned Device
    // must come back with an id.
    val device = run[Device](transaction = true)(s => YangMappingDbaInsert[Device](s, DeviceKeyLastDummy, new Device().system(new System().hostname("key-last")), new ApiContext("DummyDS")))
    assertNotNull(device.get.id())
    assertTrue(hostnames.contains("key-last"))

    // Runs without a transaction; at least the two seeded devices must be listed.
    val twice = run[Devices](transaction = false)(s => new YangMappingDbaQuery[Devices](s, DevicesTwiceDummy, new ApiContext("DummyDS")))
    assertTrue(twice.get.deviceList().getEntries.size >= 2)
  }

  /** The actor of another version answers each request, also one that comes while a query runs. */
  @Test def theDeviceActorAnswersEveryRequest(): Unit = {
    implicit val timeout = akka.util.Timeout(5.seconds)
    val actor = EasyRestActionSystem.system.actorOf(Props[DummyDevmgtApiActor])
    val ctx = new ApiContext("DummyDS")
    assertTrue(Await.result(actor ? GetDevice(0, ctx), 5.seconds).isInstanceOf[GetDeviceResponse])
    // Both asks are sent before either is awaited, so the second request arrives while the first
    // may still be running.
    val (device, all) = (actor ? GetDevice(0, ctx), actor ? GetDevices(ctx))
    assertTrue(Await.result(device, 5.seconds).isInstanceOf[GetDeviceResponse])
    assertTrue(Await.result(all, 5.seconds).isInstanceOf[GetDevicesResponse])
  }
}

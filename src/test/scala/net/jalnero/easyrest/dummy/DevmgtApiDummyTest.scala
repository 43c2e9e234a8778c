package net.jalnero.easyrest.dummy

import net.jalnero.easyrest.TestServer
import net.jalnero.easyrest.persistence.TestRows._
import org.junit.Assert._
import org.junit.Test
import _root_.spray.json._

/**
 * DevmgtApiDummy chosen by the registry's setting: devices and interfaces on DummyDS, seeded by
 * DummyDataTool with two devices and three interfaces. Each test changes only devices it creates.
 */
class DevmgtApiDummyTest {
  TestServer.start("easy-rest.rootpath" -> "web",
    "easy-rest.api-impl.DevmgtApi" -> "net.jalnero.easyrest.devmgt.spray.dummy.DevmgtApiDummy")

  private val devices = "/restconf/data/devmgt:devicemgt/devices"

  private def send(method: String, path: String, body: String = null): String = {
    val answer = TestServer.call(method, devices + path, body, TestServer.superUser :+ ("Content-Type" -> "application/json"))
    assertEquals(s"$method $path: ${answer.body}", 200, answer.status)
    answer.body
  }

  private def create(body: String): Int = str(send("POST", "/device", body).parseJson, "id").toInt

  private def interfaces(device: Int): Map[String, String] =
    getJson(s"devmgt:devicemgt/devices/device=$device/interfaces").asJsObject.fields.get("interface").toSeq
      .flatMap(_.asInstanceOf[JsArray].elements).map(i => str(i, "name") -> str(i, "ip")).toMap

  @Test def getsCreatesUpdatesAndDeletesDevicesAndInterfaces(): Unit = {
    val seeded = getJson("devmgt:devicemgt/devices").asJsObject.fields("device").asInstanceOf[JsArray].elements
      .map(d => str(d, "system/hostname") -> d).toMap
    assertEquals("125", str(seeded("hostname-111"), "domainId"))
    assertEquals(Map("interface-10" -> "ip-10", "interface-11" -> "ip-11"), interfaces(str(seeded("hostname-111"), "id").toInt))
    assertEquals(Map("interface-20" -> "ip-21"), interfaces(str(seeded("hostname-222"), "id").toInt))

    val id = create("""{"domainId":5,"system":{"hostname":"crud"},"interfaces":{"interface":[{"name":"eth-a","ip":"1.0.0.1"}]}}""")
    assertEquals("crud", str(getJson(s"devmgt:devicemgt/devices/device=$id"), "system/hostname"))
    send("POST", s"/device=$id/interfaces/interface", """{"name":"eth-b","ip":"1.0.0.2"}""")
    send("PUT", s"/device=$id/interfaces/interface", """{"name":"eth-b","ip":"1.0.0.3"}""")
    assertEquals("""{"ip":"1.0.0.3","name":"eth-b"}""".parseJson, getJson(s"devmgt:devicemgt/devices/device=$id/interfaces/interface=eth-b"))
    send("DELETE", s"/device=$id/interfaces/interface=eth-a")
    assertEquals(Map("eth-b" -> "1.0.0.3"), interfaces(id))

    send("PUT", "/device", s"""{"id":$id,"domainId":6,"system":{"hostname":"crud-2"}}""")
    val updated = getJson(s"devmgt:devicemgt/devices/device=$id")
    assertEquals(Seq("6", "crud-2"), Seq(str(updated, "domainId"), str(updated, "system/hostname")))
    send("DELETE", s"/device=$id")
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
}

/*
 * Converts the device-management model to and from spray-json values, from the Devicemgt root
 * through devices, their system, redundancy, config, connection, interface and inventory entries.
 * Each type gets an implicit JsonFormat. Its write copies only non-null members into a JsObject.
 * Its read starts from a fresh instance and sets a member for each recognised key whose JSON value
 * has the expected kind. Nested members and list entries are handed to the other formats here
 * through toJson and convertTo, so one call converts the whole tree. The formats keep no state and
 * need no call order.
 */
package net.jalnero.easyrest.devmgt.yang

import scala.collection.JavaConverters._
import spray.json.DefaultJsonProtocol
import spray.json.JsArray
import spray.json.JsNumber
import spray.json.JsObject
import spray.json.JsString
import spray.json.JsValue
import spray.json.JsonFormat
import spray.json.pimpAny

/**
 * Mixing in DefaultJsonProtocol supplies the Scala collection formats that the list writes below
 * rely on, so each entry list becomes a JsArray through the element format declared in this
 * object.
 */
object DevmgtJsonProtocol extends DefaultJsonProtocol {

  /**
   * The full package name keeps this model class apart from java.lang.System, which Scala imports
   * by default; DeviceFormat spells it the same way.
   */
  implicit object SystemFormat extends JsonFormat[net.jalnero.easyrest.devmgt.yang.System] {

    def write(obj: net.jalnero.easyrest.devmgt.yang.System) = {
      // A fresh mutable map is built per call, so nothing is shared between writes, and it is
      // frozen with toMap at the end. A null member is left out entirely rather than written as
      // JSON null, so an all-null System writes {}.
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.hostname) {
        fields += "hostname" -> JsString(obj.hostname)
      }
      if (null != obj.ip) {
        fields += "ip" -> JsString(obj.ip)
      }
      if (null != obj.vendor) {
        fields += "vendor" -> JsString(obj.vendor)
      }
      if (null != obj.platform) {
        fields += "platform" -> JsString(obj.platform)
      }
      if (null != obj.family) {
        fields += "family" -> JsString(obj.family)
      }
      if (null != obj.osVersion) {
        fields += "osVersion" -> JsString(obj.osVersion)
      }
      if (null != obj.serial) {
        fields += "serial" -> JsString(obj.serial)
      }
      if (null != obj.lastRebootTime) {
        // lastRebootTime is written as a JSON number, and the read below narrows it back with
        // intValue.
        fields += "lastRebootTime" -> JsNumber(obj.lastRebootTime)
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): net.jalnero.easyrest.devmgt.yang.System = {
      val obj = new net.jalnero.easyrest.devmgt.yang.System
      // Keys are handled in the object's own order; input order doesn't matter because each key
      // maps to exactly one setter. asJsObject throws spray-json's DeserializationException when
      // the value is not an object, so a top-level array or string fails the whole read.
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          // A recognised key with the wrong JSON kind, such as "hostname": 5 or null, falls
          // through the inner case _ and is dropped without error, leaving that member as the new
          // instance had it.
          case "hostname" => x._2 match { case JsString(v) => obj.hostname(v) case _ => }
          case "ip" => x._2 match { case JsString(v) => obj.ip(v) case _ => }
          case "vendor" => x._2 match { case JsString(v) => obj.vendor(v) case _ => }
          case "platform" => x._2 match { case JsString(v) => obj.platform(v) case _ => }
          case "family" => x._2 match { case JsString(v) => obj.family(v) case _ => }
          case "osVersion" => x._2 match { case JsString(v) => obj.osVersion(v) case _ => }
          case "serial" => x._2 match { case JsString(v) => obj.serial(v) case _ => }
          // intValue narrows the BigDecimal without any check: 3.9 reads as 3, and 4294967297
          // (2^32 + 1) wraps to 1.
          case "lastRebootTime" => x._2 match { case JsNumber(v) => obj.lastRebootTime(v.intValue) case _ => }
          // Unknown keys are ignored, so extra fields in the input don't fail the read.
          case _ =>
        }
      }
      // The instance is returned even if no key matched, so {} reads as a blank System, not an
      // error.
      return obj;
    }
  }

  implicit object PeerFormat extends JsonFormat[Peer] {

    def write(obj: Peer) = {
      val fields = collection.mutable.Map[String, JsValue]()
      // Numeric members get the same null guard as string members and are then written as JSON
      // numbers.
      if (null != obj.id) {
        fields += "id" -> JsNumber(obj.id)
      }
      if (null != obj.name) {
        fields += "name" -> JsString(obj.name)
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Peer = {
      val obj = new Peer
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "id" => x._2 match { case JsNumber(v) => obj.id(v.intValue) case _ => }
          case "name" => x._2 match { case JsString(v) => obj.name(v) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object RedundancyFormat extends JsonFormat[Redundancy] {

    def write(obj: Redundancy) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.masterRE) {
        fields += "masterRE" -> JsString(obj.masterRE)
      }
      if (null != obj.status) {
        fields += "status" -> JsString(obj.status)
      }
      // The list is written under the singular key "peer", not "peerList"; the read below matches
      // that same key, so the two must change together.
      if (null != obj.peerList) {
        // entries is turned into a Scala collection with JavaConverters so DefaultJsonProtocol's
        // collection format, together with PeerFormat, can write it as an array of peer objects.
        fields += "peer" -> obj.peerList.entries.asScala.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Redundancy = {
      val obj = new Redundancy
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "masterRE" => x._2 match { case JsString(v) => obj.masterRE(v) case _ => }
          case "status" => x._2 match { case JsString(v) => obj.status(v) case _ => }
          case "peer" => x._2 match {
            // Only an array is accepted; "peer": {} or null is dropped silently. An empty array
            // still installs an empty PeerList, so a later write emits "peer": [] where an absent
            // key would emit nothing.
            case JsArray(v) => {
              val peerList = new PeerList
              // Elements are converted and upserted in array order. Unlike a mistyped member, an
              // element that is not an object makes PeerFormat.read call asJsObject on it and
              // throw, failing the whole Redundancy read.
              v.foreach(x => peerList.upsert(x.convertTo[Peer]))
              // The list is attached only after every element converted, so a failure never leaves
              // a half-filled list on obj.
              obj.peerList(peerList)
            }
            case _ =>
          }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object ConfigInfoFormat extends JsonFormat[ConfigInfo] {

    /**
     * All three members are strings, and the read below mirrors them key for key.
     */
    def write(obj: ConfigInfo) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.schemaVersion) {
        fields += "schemaVersion" -> JsString(obj.schemaVersion)
      }
      if (null != obj.configStatus) {
        fields += "configStatus" -> JsString(obj.configStatus)
      }
      if (null != obj.candidateConfigState) {
        fields += "candidateConfigState" -> JsString(obj.candidateConfigState)
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): ConfigInfo = {
      val obj = new ConfigInfo
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "schemaVersion" => x._2 match { case JsString(v) => obj.schemaVersion(v) case _ => }
          case "configStatus" => x._2 match { case JsString(v) => obj.configStatus(v) case _ => }
          case "candidateConfigState" => x._2 match { case JsString(v) => obj.candidateConfigState(v) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object MgtConnectionFormat extends JsonFormat[MgtConnection] {

    def write(obj: MgtConnection) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.connType) {
        fields += "connType" -> JsString(obj.connType)
      }
      if (null != obj.auth) {
        fields += "auth" -> JsString(obj.auth)
      }
      if (null != obj.status) {
        fields += "status" -> JsString(obj.status)
      }
      if (null != obj.webMgt) {
        fields += "webMgt" -> JsString(obj.webMgt)
      }
      JsObject(fields.toMap)
    }

    /**
     * Same pattern as SystemFormat: string members only, with mistyped and unknown keys dropped.
     */
    def read(value: JsValue): MgtConnection = {
      val obj = new MgtConnection
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "connType" => x._2 match { case JsString(v) => obj.connType(v) case _ => }
          case "auth" => x._2 match { case JsString(v) => obj.auth(v) case _ => }
          case "status" => x._2 match { case JsString(v) => obj.status(v) case _ => }
          case "webMgt" => x._2 match { case JsString(v) => obj.webMgt(v) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object LogicalInterfaceFormat extends JsonFormat[LogicalInterface] {

    def write(obj: LogicalInterface) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.name) {
        fields += "name" -> JsString(obj.name)
      }
      if (null != obj.id) {
        fields += "id" -> JsNumber(obj.id)
      }
      if (null != obj.ip) {
        fields += "ip" -> JsString(obj.ip)
      }
      if (null != obj.desc) {
        fields += "desc" -> JsString(obj.desc)
      }
      // The key is spelled exactly as the member is, "encaptulation"; input under any other
      // spelling is ignored by the read below.
      if (null != obj.encaptulation) {
        fields += "encaptulation" -> JsString(obj.encaptulation)
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): LogicalInterface = {
      val obj = new LogicalInterface
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "name" => x._2 match { case JsString(v) => obj.name(v) case _ => }
          // id goes through the same unchecked intValue narrowing as lastRebootTime in
          // SystemFormat.
          case "id" => x._2 match { case JsNumber(v) => obj.id(v.intValue) case _ => }
          case "ip" => x._2 match { case JsString(v) => obj.ip(v) case _ => }
          case "desc" => x._2 match { case JsString(v) => obj.desc(v) case _ => }
          case "encaptulation" => x._2 match { case JsString(v) => obj.encaptulation(v) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object LogicalInterfacesFormat extends JsonFormat[LogicalInterfaces] {

    def write(obj: LogicalInterfaces) = {
      val fields = collection.mutable.Map[String, JsValue]()
      // size is written from obj.size, not counted from the list. The read below takes it as
      // given, so size and the array length can disagree.
      if (null != obj.size) {
        fields += "size" -> JsNumber(obj.size)
      }
      if (null != obj.logicalInterfaceList) {
        // Written under "logicalInterface"; each entry is written by LogicalInterfaceFormat.
        fields += "logicalInterface" -> obj.logicalInterfaceList.entries.asScala.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): LogicalInterfaces = {
      val obj = new LogicalInterfaces
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "size" => x._2 match { case JsNumber(v) => obj.size(v.intValue) case _ => }
          case "logicalInterface" => x._2 match {
            case JsArray(v) => {
              val logicalInterfaceList = new LogicalInterfaceList
              // As with peers, one non-object element throws, and the failure aborts the read of
              // this LogicalInterfaces and of any Interface and Device that contains it.
              v.foreach(x => logicalInterfaceList.upsert(x.convertTo[LogicalInterface]))
              obj.logicalInterfaceList(logicalInterfaceList)
            }
            case _ =>
          }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object InterfaceFormat extends JsonFormat[Interface] {

    def write(obj: Interface) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.name) {
        fields += "name" -> JsString(obj.name)
      }
      if (null != obj.id) {
        fields += "id" -> JsNumber(obj.id)
      }
      if (null != obj.desc) {
        fields += "desc" -> JsString(obj.desc)
      }
      if (null != obj.operationStatus) {
        fields += "operationStatus" -> JsString(obj.operationStatus)
      }
      if (null != obj.ip) {
        fields += "ip" -> JsString(obj.ip)
      }
      if (null != obj.adminStatus) {
        fields += "adminStatus" -> JsString(obj.adminStatus)
      }
      if (null != obj.interfaceIndex) {
        fields += "interfaceIndex" -> JsNumber(obj.interfaceIndex)
      }
      if (null != obj.linkLevelType) {
        fields += "linkLevelType" -> JsString(obj.linkLevelType)
      }
      if (null != obj.linkType) {
        fields += "linkType" -> JsString(obj.linkType)
      }
      if (null != obj.speed) {
        // speed is read back through intValue, so an input speed above Int.MaxValue, such as
        // 10000000000, comes back as 1410065408.
        fields += "speed" -> JsNumber(obj.speed)
      }
      if (null != obj.speedStr) {
        fields += "speedStr" -> JsString(obj.speedStr)
      }
      // mtu and mtuStr are written as JSON strings, unlike speed and interfaceIndex, which are
      // numbers. A numeric "mtu" in the input is ignored by the read below.
      if (null != obj.mtu) {
        fields += "mtu" -> JsString(obj.mtu)
      }
      if (null != obj.mtuStr) {
        fields += "mtuStr" -> JsString(obj.mtuStr)
      }
      if (null != obj.physAddr) {
        fields += "physAddr" -> JsString(obj.physAddr)
      }
      if (null != obj.logicalInterfaces) {
        // The nested object is written by LogicalInterfacesFormat, so an interface's logical
        // interfaces appear as an object with "size" and a "logicalInterface" array, not as a bare
        // array.
        fields += "logicalInterfaces" -> obj.logicalInterfaces.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Interface = {
      val obj = new Interface
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "name" => x._2 match { case JsString(v) => obj.name(v) case _ => }
          case "id" => x._2 match { case JsNumber(v) => obj.id(v.intValue) case _ => }
          case "desc" => x._2 match { case JsString(v) => obj.desc(v) case _ => }
          case "operationStatus" => x._2 match { case JsString(v) => obj.operationStatus(v) case _ => }
          case "ip" => x._2 match { case JsString(v) => obj.ip(v) case _ => }
          case "adminStatus" => x._2 match { case JsString(v) => obj.adminStatus(v) case _ => }
          case "interfaceIndex" => x._2 match { case JsNumber(v) => obj.interfaceIndex(v.intValue) case _ => }
          case "linkLevelType" => x._2 match { case JsString(v) => obj.linkLevelType(v) case _ => }
          case "linkType" => x._2 match { case JsString(v) => obj.linkType(v) case _ => }
          case "speed" => x._2 match { case JsNumber(v) => obj.speed(v.intValue) case _ => }
          case "speedStr" => x._2 match { case JsString(v) => obj.speedStr(v) case _ => }
          case "mtu" => x._2 match { case JsString(v) => obj.mtu(v) case _ => }
          case "mtuStr" => x._2 match { case JsString(v) => obj.mtuStr(v) case _ => }
          case "physAddr" => x._2 match { case JsString(v) => obj.physAddr(v) case _ => }
          // Only a JSON object is converted here; an array or null under "logicalInterfaces" is
          // skipped, whereas a malformed element inside its "logicalInterface" array throws.
          case "logicalInterfaces" => x._2 match { case v: JsObject => obj.logicalInterfaces(v.convertTo[LogicalInterfaces]) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object InterfacesFormat extends JsonFormat[Interfaces] {

    def write(obj: Interfaces) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.size) {
        fields += "size" -> JsNumber(obj.size)
      }
      if (null != obj.interfaceList) {
        // Written under "interface"; each Interface carries its own nested logicalInterfaces, so
        // this array can be several levels deep.
        fields += "interface" -> obj.interfaceList.entries.asScala.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Interfaces = {
      val obj = new Interfaces
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          // size is taken as given here too, not recomputed from the "interface" array.
          case "size" => x._2 match { case JsNumber(v) => obj.size(v.intValue) case _ => }
          case "interface" => x._2 match {
            case JsArray(v) => {
              val interfaceList = new InterfaceList
              v.foreach(x => interfaceList.upsert(x.convertTo[Interface]))
              obj.interfaceList(interfaceList)
            }
            case _ =>
          }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object InventoryFormat extends JsonFormat[Inventory] {

    def write(obj: Inventory) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) {
        fields += "id" -> JsNumber(obj.id)
      }
      if (null != obj.pid) {
        fields += "pid" -> JsNumber(obj.pid)
      }
      if (null != obj.name) {
        fields += "name" -> JsString(obj.name)
      }
      if (null != obj.installedDescription) {
        fields += "installedDescription" -> JsString(obj.installedDescription)
      }
      if (null != obj.installedEquipmentObjectType) {
        fields += "installedEquipmentObjectType" -> JsString(obj.installedEquipmentObjectType)
      }
      if (null != obj.installedPartNumber) {
        fields += "installedPartNumber" -> JsString(obj.installedPartNumber)
      }
      if (null != obj.installedSerialNumber) {
        fields += "installedSerialNumber" -> JsString(obj.installedSerialNumber)
      }
      if (null != obj.installedVersion) {
        fields += "installedVersion" -> JsString(obj.installedVersion)
      }
      if (null != obj.manufacturer) {
        fields += "manufacturer" -> JsString(obj.manufacturer)
      }
      if (null != obj.path) {
        fields += "path" -> JsString(obj.path)
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Inventory = {
      val obj = new Inventory
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          // Both id and pid narrow through intValue; a fractional value such as 7.5 reads as 7.
          case "id" => x._2 match { case JsNumber(v) => obj.id(v.intValue) case _ => }
          case "pid" => x._2 match { case JsNumber(v) => obj.pid(v.intValue) case _ => }
          case "name" => x._2 match { case JsString(v) => obj.name(v) case _ => }
          case "installedDescription" => x._2 match { case JsString(v) => obj.installedDescription(v) case _ => }
          case "installedEquipmentObjectType" => x._2 match { case JsString(v) => obj.installedEquipmentObjectType(v) case _ => }
          case "installedPartNumber" => x._2 match { case JsString(v) => obj.installedPartNumber(v) case _ => }
          case "installedSerialNumber" => x._2 match { case JsString(v) => obj.installedSerialNumber(v) case _ => }
          case "installedVersion" => x._2 match { case JsString(v) => obj.installedVersion(v) case _ => }
          case "manufacturer" => x._2 match { case JsString(v) => obj.manufacturer(v) case _ => }
          case "path" => x._2 match { case JsString(v) => obj.path(v) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object InventoriesFormat extends JsonFormat[Inventories] {

    def write(obj: Inventories) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.size) {
        fields += "size" -> JsNumber(obj.size)
      }
      if (null != obj.inventoryList) {
        // Key is "inventory" to match the read below, which builds an InventoryList from it.
        fields += "inventory" -> obj.inventoryList.entries.asScala.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Inventories = {
      val obj = new Inventories
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "size" => x._2 match { case JsNumber(v) => obj.size(v.intValue) case _ => }
          case "inventory" => x._2 match {
            case JsArray(v) => {
              val inventoryList = new InventoryList
              v.foreach(x => inventoryList.upsert(x.convertTo[Inventory]))
              obj.inventoryList(inventoryList)
            }
            case _ =>
          }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object DeviceFormat extends JsonFormat[Device] {

    def write(obj: Device) = {
      // Each nested member is written through toJson, which picks the implicit format for that
      // member's type, so a Device nests full System, Redundancy, ConfigInfo, MgtConnection,
      // Interfaces and Inventories objects.
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.id) {
        fields += "id" -> JsNumber(obj.id)
      }
      if (null != obj.domainId) {
        fields += "domainId" -> JsNumber(obj.domainId)
      }
      if (null != obj.system) {
        fields += "system" -> obj.system.toJson
      }
      if (null != obj.redundancy) {
        fields += "redundancy" -> obj.redundancy.toJson
      }
      if (null != obj.configInfo) {
        fields += "configInfo" -> obj.configInfo.toJson
      }
      if (null != obj.mgtConnection) {
        fields += "mgtConnection" -> obj.mgtConnection.toJson
      }
      if (null != obj.interfaces) {
        fields += "interfaces" -> obj.interfaces.toJson
      }
      if (null != obj.inventories) {
        fields += "inventories" -> obj.inventories.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Device = {
      val obj = new Device
      // Sub-objects are read only when the value is a JSON object; any other kind is skipped
      // silently, while errors raised inside a nested read, such as a non-object array element,
      // propagate out of this method.
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "id" => x._2 match { case JsNumber(v) => obj.id(v.intValue) case _ => }
          case "domainId" => x._2 match { case JsNumber(v) => obj.domainId(v.intValue) case _ => }
          case "system" => x._2 match { case v: JsObject => obj.system(v.convertTo[net.jalnero.easyrest.devmgt.yang.System]) case _ => }
          case "redundancy" => x._2 match { case v: JsObject => obj.redundancy(v.convertTo[Redundancy]) case _ => }
          case "configInfo" => x._2 match { case v: JsObject => obj.configInfo(v.convertTo[ConfigInfo]) case _ => }
          case "mgtConnection" => x._2 match { case v: JsObject => obj.mgtConnection(v.convertTo[MgtConnection]) case _ => }
          case "interfaces" => x._2 match { case v: JsObject => obj.interfaces(v.convertTo[Interfaces]) case _ => }
          case "inventories" => x._2 match { case v: JsObject => obj.inventories(v.convertTo[Inventories]) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object DevicesFormat extends JsonFormat[Devices] {

    def write(obj: Devices) = {
      val fields = collection.mutable.Map[String, JsValue]()
      if (null != obj.size) {
        fields += "size" -> JsNumber(obj.size)
      }
      if (null != obj.deviceList) {
        // Written under "device"; each entry expands through DeviceFormat into its whole nested
        // tree.
        fields += "device" -> obj.deviceList.entries.asScala.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Devices = {
      val obj = new Devices
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          case "size" => x._2 match { case JsNumber(v) => obj.size(v.intValue) case _ => }
          case "device" => x._2 match {
            case JsArray(v) => {
              val deviceList = new DeviceList
              // Device entries are upserted in array order; one non-object entry throws, and no
              // Devices is returned.
              v.foreach(x => deviceList.upsert(x.convertTo[Device]))
              obj.deviceList(deviceList)
            }
            case _ =>
          }
          case _ =>
        }
      }
      return obj;
    }
  }

  implicit object DevicemgtFormat extends JsonFormat[Devicemgt] {

    def write(obj: Devicemgt) = {
      val fields = collection.mutable.Map[String, JsValue]()
      // Only "devices" is written at the root, so a Devicemgt whose devices is null writes {}.
      if (null != obj.devices) {
        fields += "devices" -> obj.devices.toJson
      }
      JsObject(fields.toMap)
    }

    def read(value: JsValue): Devicemgt = {
      val obj = new Devicemgt
      value.asJsObject.fields.foreach { x =>
        x._1 match {
          // Any other top-level key is ignored, so a document without "devices" reads as a
          // Devicemgt whose devices stays as the new instance had it.
          case "devices" => x._2 match { case v: JsObject => obj.devices(v.convertTo[Devices]) case _ => }
          case _ =>
        }
      }
      return obj;
    }
  }

}

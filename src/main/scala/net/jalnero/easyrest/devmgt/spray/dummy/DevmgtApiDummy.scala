/*
 * Serves the device-management API from a dummy data source named by dsName, which is seeded with
 * a small sample device tree when the class is constructed. Each backed operation opens a session
 * for reads or a transaction for writes on that source. It then builds a yang-mapping query,
 * insert, update or delete object around the matching Dummy mapping, and runs it through
 * DbaHelper.execute with DbaHelper.queryTimeout. Lookups add their filters to the caller's
 * ApiContext before the query object is built from it. Redundancy, logical-interface, peer and
 * inventory operations touch no data and complete with None.
 */
package net.jalnero.easyrest.devmgt.spray.dummy

import net.jalnero.easyrest.ctx.{AndJoint, ApiContext, Expression}
import net.jalnero.easyrest.devmgt.spray.DevmgtApi
import net.jalnero.easyrest.devmgt.yang._
import net.jalnero.easyrest.dummy.DummyDataTool
import net.jalnero.easyrest.persistence.{DbaHelper, SqlSessionManager}
import net.jalnero.easyrest.yang.mapping._

import scala.concurrent.{ExecutionContext, Future}

/**
 * Only devices and their interfaces are mapped to storage here; every other subtree of the API is
 * answered by a stub at the end of the class.
 */
class DevmgtApiDummy extends DevmgtApi {

  /**
   * Sample tree written at construction: two devices, both with domainId 125. The one with
   * hostname-111 has interface-10 and interface-11, and the one with hostname-222 has
   * interface-20.
   */
  private val dummyData = new Devicemgt()
    .devices(new Devices()
      .deviceList(new DeviceList()
        .upsert(new Device().domainId(125).system(new System().hostname("hostname-111")).interfaces(new Interfaces()
          .interfaceList(new InterfaceList()
            .upsert(new Interface().name("interface-10").ip("ip-10"))
            .upsert(new Interface().name("interface-11").ip("ip-11")))))
        .upsert(new Device()
          .domainId(125)
          .system(new System()
            .hostname("hostname-222"))
          .interfaces(new Interfaces()
            .interfaceList(new InterfaceList()
              .upsert(new Interface().name("interface-20").ip("ip-21")))))))

  /**
   * Must stay above the seeding statement, because class-body vals initialise in order; declared
   * below it, dsName would still be null when DummyDataTool runs.
   */
  val dsName = "DummyDS"

  // seed the dummy data source with the sample device tree
  DummyDataTool.dummyData[Devicemgt](dsName, dummyData, DevicemgtUpsertDummy)

  /**
   * Adds no filter, so the query maps the whole Devicemgt tree, subject only to whatever the
   * incoming ApiContext already carries.
   */
  override def getAll(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devicemgt]] =
    SqlSessionManager(dsName).openSession { session =>
      val yangMappingDba = YangMappingDbaQuery[Devicemgt](session, DevicemgtQueryDummy, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  override def getDevices(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devices]] =
    SqlSessionManager(dsName).openSession { session =>
      val yangMappingDba = YangMappingDbaQuery[Devices](session, DevicesQueryDummy, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * The id condition is added to apiCtx before YangMappingDbaQuery reads it; building the query
   * first would leave the lookup unfiltered.
   */
  override def getDeviceById(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] =
    SqlSessionManager(dsName).openSession { session =>
      apiCtx.addFilter(Expression("id", "=", deviceId))
      val yangMappingDba = YangMappingDbaQuery[Device](session, DeviceQueryDummy, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * Writes use openTransaction where reads use openSession. The Device alone carries the data to
   * insert, with no side parameter map.
   */
  override def createDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] =
    SqlSessionManager(dsName).openTransaction { session =>
      val yangMappingDba = YangMappingDbaInsert[Device](session, DeviceUpsertDummy, device, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  override def updateDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] =
    SqlSessionManager(dsName).openTransaction { session =>
      val yangMappingDba = YangMappingDbaUpdate[Device](session, DeviceUpsertDummy, device, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * Devices are deleted by key: the map supplies the single "id" parameter to DeviceDeleteDummy
   * instead of a Device object.
   */
  override def deleteDevice(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] =
    SqlSessionManager(dsName).openTransaction { session =>
      val yangMappingDba = YangMappingDbaDelete(session, DeviceDeleteDummy, Map("id" -> id), apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * The restriction uses the column name "deviceId", not the "id" used for devices, so the list
   * holds only that device's interfaces.
   */
  def getInterfaces(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interfaces]] =
    SqlSessionManager(dsName).openSession { session =>
      apiCtx.addFilter(Expression("deviceId", "=", deviceId))
      val yangMappingDba = YangMappingDbaQuery[Interfaces](session, InterfacesQueryDummy, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * AndJoint requires both conditions to hold. For example, deviceId 125 and name "interface-10"
   * match only that named interface on that device, not same-named interfaces elsewhere.
   */
  def getInterfaceByName(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] =
    SqlSessionManager(dsName).openSession { session =>
      val filter = AndJoint()
        .addFilter(Expression("deviceId", "=", deviceId))
        .addFilter(Expression("name", "=", name))
      apiCtx.addFilter(filter)
      val yangMappingDba = YangMappingDbaQuery[Interface](session, InterfaceQueryDummy, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  def createInterface(deviceId: Int, `interface`: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] =
    SqlSessionManager(dsName).openTransaction { session =>
      val param = Map("deviceId" -> deviceId)
      // This insert overload takes the extra parameter map, which carries the owning device id
      // alongside the Interface fields.
      val yangMappingDba = YangMappingDbaInsert[Interface](session, InterfaceUpsertDummy, `interface`, param, apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  def updateInterface(deviceId: Int, `interface`: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] =
    SqlSessionManager(dsName).openTransaction { session =>
      // as in createInterface, the device id goes in beside the Interface, which has no such leaf
      val yangMappingDba = YangMappingDbaUpdate[Interface](session, InterfaceUpsertDummy, `interface`, Map("deviceId" -> deviceId), apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * Interfaces are keyed by the pair of device id and name, so both go into the delete parameters;
   * the name alone would not single out a row across devices.
   */
  def deleteInterface(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] =
    SqlSessionManager(dsName).openTransaction { session =>
      val yangMappingDba = YangMappingDbaDelete(session, InterfaceDeleteDummy, Map("deviceId" -> deviceId, "name" -> name), apiCtx)
      DbaHelper.execute(yangMappingDba, timeout = DbaHelper.queryTimeout)
    }

  /**
   * These stubs run Future.apply on the given ExecutionContext and complete with None, so callers
   * see the same result as an empty lookup or an unperformed write.
   */
  def getRedundancy(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Redundancy]] = Future(None)
  def getLogicalInterfaceByName(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future(None)
  def deleteLogicalInterface(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future(None)
  def deletePeer(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future(None)
  def createLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future(None)
  def createPeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future(None)
  def updatePeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future(None)
  def updateLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future(None)
  def getPeerById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future(None)
  def getLogicalInterfaces(deviceId: Int, interfaceName: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterfaces]] = Future(None)
  def getInventories(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventories]] = Future(None)
  def updateInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future(None)
  def getInventoryById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future(None)
  def deleteInventory(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future(None)
  def createInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future(None)
}

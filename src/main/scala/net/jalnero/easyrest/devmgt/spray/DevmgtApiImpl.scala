/*
 * Serves the device-management API by reading from the SQL data source named in the request's
 * ApiContext. Each of the three database-backed reads (getAll, getDevices and getInventories)
 * follows the same path. It opens a session for apiContext.dsName, pairs that session with an ORM
 * query object and the context in a YangMappingDbaQuery, and hands the query to DbaHelper.execute
 * inside the session callback. The session's result becomes the method's Future. Every other
 * operation completes with None on the given ExecutionContext without opening a session.
 */
package net.jalnero.easyrest.devmgt.spray

import net.jalnero.easyrest.ctx.Expression
import net.jalnero.easyrest.devmgt.orm._
import net.jalnero.easyrest.persistence.{DbaHelper, SqlSessionManager}
import net.jalnero.easyrest.yang.mapping.YangMappingDbaQuery
import DbaHelper._

import scala.concurrent.{ExecutionContext, Future}
import net.jalnero.easyrest.ctx._
import net.jalnero.easyrest.devmgt.yang._

/**
 * The three reads differ only in which query object they pass, so another read can follow the same
 * three steps with a different ORM query.
 */
class DevmgtApiImpl extends DevmgtApi {

  /**
   * The data source is chosen per call from apiContext.dsName, so one instance can serve several
   * databases; the value of DbaHelper.execute, returned from the callback, is what the Future
   * carries.
   */
  def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devicemgt]] = {
    SqlSessionManager(apiContext.dsName).openSession(session => {
      // The query is built inside the callback because the session only exists there; the whole
      // ApiContext goes along so the query can read request details from it.
      val yangMappingDba = YangMappingDbaQuery(session, QueryDevicemgtOrm, apiContext)
      DbaHelper.execute(yangMappingDba)
    })
  }

  override def updateInterface(deviceId: Int, interface: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] = Future {
    None
  }

  override def updateDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] = Future {
    None
  }

  override def getRedundancy(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Redundancy]] = Future {
    None
  }

  /**
   * Uses the same open, build and execute steps as getAll, with QueryDevicesOrm in place of
   * QueryDevicemgtOrm.
   */
  override def getDevices(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devices]] = {
    SqlSessionManager(apiCtx.dsName).openSession(session => {
      val yangMappingDbaDevices = YangMappingDbaQuery(session, QueryDevicesOrm, apiCtx)
      DbaHelper.execute(yangMappingDbaDevices)
    })
  }

  override def getLogicalInterfaceByName(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future {
    None
  }

  override def createDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] = Future {
    None
  }

  override def deleteInterface(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future {
    None
  }

  override def deleteLogicalInterface(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future {
    None
  }

  override def getDeviceById(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]] = Future {
    None
  }

  override def deletePeer(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future {
    None
  }

  override def createInterface(deviceId: Int, interface: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] = Future {
    None
  }

  override def getInterfaces(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interfaces]] = Future {
    None
  }

  override def createLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future {
    None
  }

  override def getInterfaceByName(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]] = Future {
    None
  }

  override def createPeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future {
    None
  }

  override def updateLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]] = Future {
    None
  }

  override def updatePeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future {
    None
  }

  override def deleteDevice(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future {
    None
  }

  override def getPeerById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]] = Future {
    None
  }

  override def getLogicalInterfaces(deviceId: Int, interfaceName: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterfaces]] = Future {
    None
  }

  override def getInventories(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventories]] = {
    // The filter is added to apiCtx before the query is built, and the value returned by addFilter
    // is not kept. The restriction therefore reaches the query only through the context object.
    // For example, deviceId 7 adds the expression deviceId = 7.
    SqlSessionManager(apiCtx.dsName).openSession(session => {
      // restrict the query to the inventories of the given device
      apiCtx.addFilter(Expression("deviceId", "=", deviceId))
      // This line must come after addFilter, since YangMappingDbaQuery takes apiCtx as it stands
      // at this point. Building it first would leave the device restriction out.
      val yangMappingDba = YangMappingDbaQuery(session, QueryInventoriesByDevice, apiCtx)
      // Runs the query in the same session that was opened above.
      DbaHelper.execute(yangMappingDba)
    })
  }

  override def updateInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future {
    None
  }

  override def getInventoryById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future {
    None
  }

  override def deleteInventory(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] = Future {
    None
  }

  override def createInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]] = Future {
    None
  }
}

/*
 * Declares the asynchronous contract for managing devices and the records nested under each one:
 * redundancy peers, physical interfaces with their logical interfaces, and inventory entries.
 * Every operation takes an ApiContext and an implicit ExecutionContext, and yields a Future of an
 * Option. An implementation can therefore complete successfully with no value, which is kept apart
 * from failing the Future. Child records are addressed first by their parent's Int device id, and
 * logical interfaces also by the name of their owning interface.
 */
package net.jalnero.easyrest.devmgt.spray

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.devmgt.yang.Devices
import net.jalnero.easyrest.devmgt.yang.Device
import net.jalnero.easyrest.devmgt.yang.Interfaces
import net.jalnero.easyrest.devmgt.yang.LogicalInterfaces
import net.jalnero.easyrest.devmgt.yang.Redundancy
import net.jalnero.easyrest.devmgt.yang.Devicemgt

import scala.concurrent.ExecutionContext
import scala.concurrent.Future

import net.jalnero.easyrest.devmgt.yang.Interface
import net.jalnero.easyrest.devmgt.yang.Inventories
import net.jalnero.easyrest.devmgt.yang.Inventory
import net.jalnero.easyrest.devmgt.yang.LogicalInterface
import net.jalnero.easyrest.devmgt.yang.Peer

/**
 * Only abstract members; the caller supplies the ExecutionContext separately on each call rather
 * than fixing one for the whole object.
 */
trait DevmgtApi {
	/**
	 * The only method here besides getDevices that takes no device id; it returns a single
	 * Devicemgt value.
	 */
	def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devicemgt]]

	/**
	 * Redundancy is read per device, while each peer is reached by device id plus an Int peer id.
	 */
	def getRedundancy(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Redundancy]]
	def getPeerById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]]
	def createPeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]]
	/**
	 * No separate peer id is passed, so any key for the target can only come from the Peer value
	 * itself; the same holds for the other update methods.
	 */
	def updatePeer(deviceId: Int, peer: Peer, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Peer]]
	/**
	 * Yields Option[Unit], so only presence or absence carries information and no deleted record
	 * is returned.
	 */
	def deletePeer(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

	/**
	 * Logical interfaces are keyed by device id, then the parent interface's String name, then
	 * their own name.
	 */
	def getLogicalInterfaces(deviceId: Int, interfaceName: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterfaces]]
	def getLogicalInterfaceByName(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]]
	def createLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]]
	def updateLogicalInterface(deviceId: Int, interfaceName: String, logicalInterface: LogicalInterface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[LogicalInterface]]
	def deleteLogicalInterface(deviceId: Int, interfaceName: String, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

	/**
	 * Interfaces are looked up by String name, whereas peers and inventories use Int ids.
	 */
	def getInterfaces(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interfaces]]
	def getInterfaceByName(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]]
	def createInterface(deviceId: Int, interface: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]]
	def updateInterface(deviceId: Int, interface: Interface, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Interface]]
	def deleteInterface(deviceId: Int, name: String, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

	def getInventories(deviceId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventories]]
	def getInventoryById(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]]
	def createInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]]
	def updateInventory(deviceId: Int, inventory: Inventory, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Inventory]]
	def deleteInventory(deviceId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

	/**
	 * Device-level operations address a device by its own Int id instead of a deviceId parameter.
	 */
	def getDevices(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Devices]]
	def getDeviceById(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]]
	def createDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]]
	def updateDevice(device: Device, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Device]]
	def deleteDevice(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]
}

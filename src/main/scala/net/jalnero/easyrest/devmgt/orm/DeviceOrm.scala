/*
 * Builds the device-management YANG model from a tree of query objects. Each object names the
 * model node it creates and pairs query column strings with slash-separated paths inside that
 * node. Devicemgt holds Devices, which lists Device rows. Each Device cascades into its
 * Inventories, whose Inventory rows are matched back by device id. Parents and children are tied
 * by field names, so a parent's jointField must name a column the child selects.
 */
package net.jalnero.easyrest.devmgt.orm

import net.jalnero.easyrest.devmgt.yang._
import net.jalnero.easyrest.yang.mapping.YangMappingQueryDSL

object QueryDevicemgtOrm extends YangMappingQueryDSL {

	mapping(_ => {
		new Devicemgt()
	})
	
	// The devices container is filled by the nested query object rather than by columns of its
	// own.
	cascade(QueryDevicesOrm) mapping "devices"

}

object QueryDevicesOrm extends YangMappingQueryDSL {
	
	mapping(_ => new Devices())
	
	list(QueryDevice) mapping "device"
	
}

object QueryDevice extends YangMappingQueryDSL {
	
	mapping {
		_ => new Device()
	}

	// System
	select("distinct d.id")						mapping "id"
	select("d.domainId")						mapping "domainId"
	select("d.hostname")						mapping "system/hostname"
	select("d.SerialNumber")					mapping "system/serial"
	select("d.deviceFamily")					mapping "system/family"
	select("d.SoftwareRelease")				    mapping "system/osVersion"
	select("d.platform")						mapping "system/platform"
	select("d.vendor")							mapping "system/vendor"
	// The fromIndex values 3, 1 and 2 match the zero-based position of the from clause that
	// introduces each alias: cm is the fourth clause, dc the second and cs the third.
	select("cm.ip")							    mapping "system/ip"										fromIndex(3)
	
	// MgtConnection
	select("cm.connectionType")					mapping "mgtConnection/connType"						fromIndex(3)
	select("dc.connStatus")						mapping "mgtConnection/status"							fromIndex(1)
	select("dc.authenticationStatus")			mapping "mgtConnection/auth"							fromIndex(1)
	select("d.webMgt")			                mapping "mgtConnection/webMgt"
	
	// Redundancy
	select("d.redundancyGroupStatus")			mapping "redundancy/status"
	select("d.dualREStatus")					mapping "redundancy/masterRE"
	
	// ConfigInfo
	select("cs.deviceState")					mapping "configInfo/configStatus"						fromIndex(2)
	select("cs.ccState")						mapping "configInfo/candidateConfigState"
	
	// VirtualChassis
	select("d.virtualChassisStatus")			mapping "virtualChassisStatus"							selectOption("optional")
	
	// Trap Target
	select("d.trapTarget")						mapping "trapTarget"									selectOption("optional")

	// LogicalDevice drives the query, and the left joins keep a device even when it has no
	// connection, config or management row.
	from ("LogicalDevice d")
	from ("LEFT JOIN DeviceConnectionStatus dc on dc.device_id_id=d.id")
	from ("LEFT JOIN DeviceConfigStatus cs on cs.device_id_id=d.id")
	from ("LEFT JOIN DeviceConnectionManagement cm on cm.device_id_id=d.id")
	from ("LEFT JOIN DomainEntity do on do.id=d.domainId")

	// The device's id feeds the inventory query's deviceId, so inventories are gathered per
	// device.
	cascade(QueryInventoriesByDevice) mapping "inventories"									selectOption("optional") jointField ("id") as "deviceId"

	postProcess((apiCtx, result) => {
	})
}

object QueryPhysicalInterfaces extends YangMappingQueryDSL {
	
	mapping (_ => new Interfaces())

	cascade(QueryPhysicalInterface) mapping "interface" jointField ("deviceId") as "deviceId" 
	
}

object QueryPhysicalInterface extends YangMappingQueryDSL {
	
	mapping (_ => new Interface())
	
	select ("pt.id")											mapping "id"
  	select ("pt.name")											mapping "name"
  	select ("pt.ipAddr")										mapping "ip"
  	
  	// Selected only as the key for the deviceId joint field in QueryPhysicalInterfaces and not
  	// written to Interface.
  	select ("pt.deviceName")									noMapping "deviceId"

	from ("PhysicalTerminationPoint pt")

  	// Keeps only termination points whose name contains a hyphen.
  	where ("pt.name like '%-%'")


}

object QueryLogicalInterfaces extends YangMappingQueryDSL {
	
	mapping (_ => new LogicalInterfaces())
	
}

object QueryLogicalInterface extends YangMappingQueryDSL {
	
	mapping (_ => new LogicalInterface())
}

object QueryInventoriesByDevice extends YangMappingQueryDSL {
	
	mapping (_ => new Inventories())
	
	list (QueryInventoryByDevice) mapping "inventory"									jointField ("deviceId") as "deviceId"
	
}

object QueryInventoryByDevice extends YangMappingQueryDSL {
	
	mapping (_ => new Inventory())
	
	select("eh.id")										mapping "id"
	select("eh.belongTo_id")							mapping "pid"
	select("e.name")									mapping "name"
	select("e.installedDescription")					mapping "installedDescription"
	select("e.installedEquipmentObjectType")			mapping "installedEquipmentObjectType"
	select("e.installedPartNumber")						mapping "installedPartNumber"
	select("e.installedSerialNumber")					mapping "installedSerialNumber"
	select("e.installedVersion")						mapping "installedVersion"
	select("e.manufacturer")							mapping "manufacturer"
	select("e.path")									mapping "path"
	
	// Supplies the key matched by the deviceId joint fields above and is not set on Inventory.
	select("e.deviceId")								noMapping "deviceId"
	
	from("Equipment e left join EquipmentHolder eh on e.belongTo_id = eh.id")
	
	// Sorting by holder id puts parts held by the same holder next to each other.
	order("e.belongTo_id")
	
}

/*
 * Declares three mapping trees over one nested model: one for reads, one for upserts and one for
 * deletes. In that model, Devicemgt holds Devices, which holds Device entries, and each Device
 * holds Interfaces, which holds Interface entries. Each level builds its model object in mapping
 * and reaches its child through cascade for a single container or list for repeated entries. Leaf
 * levels bind columns of the device and interface tables to slash-separated model paths. Device
 * and interface levels are tied by pairing the device's id with the interface's deviceId. Every
 * postProcess hook is empty.
 */
package net.jalnero.easyrest.devmgt.spray.dummy

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.devmgt.yang._
import net.jalnero.easyrest.yang.mapping._

/**
 * Root of the read tree; it selects no columns and only creates the Devicemgt container above the
 * devices.
 */
object DevicemgtQueryDummy extends YangMappingQueryDSL with LazyLogging {
	mapping ( db => new Devicemgt() )

	cascade ( DevicesQueryDummy )
    .mapping ( "devices" )

	postProcess { (apiCtx, result) => }
}

object DevicesQueryDummy extends YangMappingQueryDSL {
	mapping { db => new Devices() }

	list ( DeviceQueryDummy )
    .mapping ( "device" )

	postProcess { (apiCtx, result) => }
}

object DeviceQueryDummy extends YangMappingQueryDSL {
	mapping { db => new Device() }

	select ( "device.dm_id" )
    .mapping ( "id" )

	select ( "device.dm_domainId" )
    .mapping ( "domainId" )

	select ( "device.dm_system_hostname" )
    .mapping ( "system/hostname" )

	// The device's id is handed to the interface subtree under the name deviceId, which
	// InterfacesQueryDummy passes on to each interface entry.
	cascade ( InterfacesQueryDummy )
    .mapping ( "interfaces" )
    .jointField ( "id" ).as ( "deviceId" )

	from ( "device device" )

	postProcess { (apiCtx, result) => }
}

object InterfacesQueryDummy extends YangMappingQueryDSL {
	mapping { db => new Interfaces() }

	list ( InterfaceQueryDummy )
    .mapping ( "interface" )
    .jointField ( "deviceId" ).as ( "deviceId" )

	postProcess { (apiCtx, result) => }
}

object InterfaceQueryDummy extends YangMappingQueryDSL {
	mapping { db => new Interface() }

	select ( "interface.dm_name" )
    .mapping ( "name" )

	select ( "interface.dm_ip" )
    .mapping ( "ip" )

	// The deviceid column is read with noMapping, so it carries the join value without appearing
	// under an interface path.
	select ( "deviceid" )
    .noMapping ( "deviceId" )

	from ( "interface interface" )

	postProcess { (apiCtx, result) => }
}

object DevicemgtUpsertDummy extends YangMappingUpsertDSL {
	mapping { db => new Devicemgt() }

	cascade ( DevicesUpsertDummy )
    .mapping ( "devices" )

	postProcess { (apiCtx, result) => }
}

object DevicesUpsertDummy extends YangMappingUpsertDSL {
	mapping { db => new Devices() }

	list ( DeviceUpsertDummy )
    .mapping ( "device" )

	postProcess { (apiCtx, result) => }
}

object DeviceUpsertDummy extends YangMappingUpsertDSL {
	mapping { db => new Device() }

	// dm_id is both the key and a written column, so the key value and the stored value come from
	// the same id path.
	key ( "dm_id" )
    .mapping ( "id" )

	set ( "dm_id" )
    .mapping ( "id" )

	set ( "dm_domainId" )
    .mapping ( "domainId" )

	set ( "dm_system_hostname" )
    .mapping ( "system/hostname" )

	cascade ( InterfacesUpsertDummy )
    .mapping ( "interfaces" )
    .jointField ( "id" ).as ( "deviceId" )

	table ( "device" )

	postProcess { (apiCtx, result) => }
}

object InterfacesUpsertDummy extends YangMappingUpsertDSL {
	mapping { db => new Interfaces() }

	list ( InterfaceUpsertDummy )
    .mapping ( "interface" )
    .jointField ( "deviceId" ).as ( "deviceId" )

	postProcess { (apiCtx, result) => }
}

object InterfaceUpsertDummy extends YangMappingUpsertDSL {
	mapping { db => new Interface() }

	key ( "dm_name" )
    .mapping ( "name" )
	  .auto (false)

	// an interface's name is unique only within its device
	key ( "deviceid" )
    .mapping ( "deviceId" )
	  .auto (false)

	set ( "dm_name" )
    .mapping ( "name" )

	set ( "dm_ip" )
    .mapping ( "ip" )

	set ( "deviceid" )
    .noMapping ( "deviceId" )

	table ( "interface" )

	postProcess { (apiCtx, result) => }
}

/**
 * The delete tree starts at Device rather than Devicemgt, and its cascade declares no jointField,
 * unlike the read and upsert trees.
 */
object DeviceDeleteDummy extends YangMappingDeleteDSL {
	mapping { db => new Device() }

	key ( new KeyPart ( "dm_id" ) )
    .mapping ( "id" )

	table ( "device" )

	cascade ( InterfacesDeleteDummy )
    .mapping ( "interfaces" )

	postProcess { (apiCtx, result) => }
}

object InterfacesDeleteDummy extends YangMappingDeleteDSL {
	mapping { db => new Interfaces() }

	list ( InterfaceDeleteDummy )
    .mapping ( "interface" )

	postProcess { (apiCtx, result) => }
}

object InterfaceDeleteDummy extends YangMappingDeleteDSL {
	mapping { db => new Interface() }

	// An interface row is picked out by the deviceid and dm_name pair, the same two columns the
	// upsert tree uses as keys.
	key ( new KeyPart ( "deviceid" ) )
    .mapping ( "deviceId" )

	key ( new KeyPart ( "dm_name" ) )
    .mapping ( "name" )

	table ( "interface" )

	postProcess { (apiCtx, result) => }
}

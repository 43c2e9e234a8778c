/*
 * Declares the request messages for device-management lookups and the response wrappers that hold
 * their optional results. Each request type has a response type of matching name, and every
 * request carries an ApiContext.
 */
package net.jalnero.easyrest.net.juniper.easyrest.spray.device.route

import net.jalnero.easyrest.core.{EasyRestRequest, EasyRestResponse}
import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.devmgt.yang.{Devicemgt, Interfaces, Device, Devices}

object DevmgtApiRequest {

  case class GetAll(val apiCtx: ApiContext) extends EasyRestRequest

  /**
   * deviceId is a plain Int that picks one device; nothing here checks its range.
   */
  case class GetInterfaces(val deviceId: Int, val apiCtx: ApiContext) extends EasyRestRequest

  case class GetDevices(val apiCtx: ApiContext) extends EasyRestRequest

  case class GetDevice(val deviceId: Int, val apiCtx: ApiContext) extends EasyRestRequest
  
}

object DevmgtApiResponse {

  /**
   * Overriding value fixes the base response's element type to Devicemgt.
   */
  case class GetAllResponse(override val value: Option[Devicemgt]) extends EasyRestResponse[Devicemgt]

  case class GetInterfacesResponse(override val value: Option[Interfaces]) extends EasyRestResponse[Interfaces]

  case class GetDevicesResponse(override val value: Option[Devices]) extends EasyRestResponse[Devices]

  case class GetDeviceResponse(override val value: Option[Device]) extends  EasyRestResponse[Device]
  
}

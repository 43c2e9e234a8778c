/*
 * Four request handlers, one per model type, each hold the spray RequestContext of one request and
 * turn a model value into JSON for the shared EasyRestRequestHandler base. Serialization depends
 * on implicit formats brought in by the DevmgtJsonProtocol import.
 */
package net.jalnero.easyrest.net.juniper.easyrest.spray.device.route.DevmgtRestRoutesActors

import net.jalnero.easyrest.core.EasyRestRequestHandler
import spray.routing._
import spray.json._
import spray.httpx.SprayJsonSupport._

import net.jalnero.easyrest.devmgt.yang._

import net.jalnero.easyrest.devmgt.yang.DevmgtJsonProtocol._

class ConcreteDeviceMgtRestRequestHandler(val reqContext: RequestContext) extends EasyRestRequestHandler[Devicemgt] {
  /**
   * value.toJson looks up the format for this type when the code compiles, so a missing format
   * stops the build rather than failing at request time.
   */
  override def toJson(value: Devicemgt): JsValue = {
    value.toJson
  }
}

class ConcreteDeviceRestRequestHandler(val reqContext: RequestContext) extends EasyRestRequestHandler[Device] {
  override def toJson(value: Device): JsValue = {
    value.toJson
  }
}

class ConcreteInterfaceRestRequestHandler(val reqContext: RequestContext) extends EasyRestRequestHandler[Interfaces] {
  override def toJson(value: Interfaces): JsValue = {
    value.toJson
  }
}

class ConcreteUnitRestRequestHandler(val reqContext: RequestContext) extends EasyRestRequestHandler[Unit] {
  /**
   * Like the three handlers above, this one only delegates to the imported protocol's format for
   * its type.
   */
  override def toJson(value: Unit): JsValue = {
    value.toJson
  }
}

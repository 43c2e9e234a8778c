/*
 * Serves the device-management REST resources: GET reads, POST creates, PUT updates and DELETE
 * removes devices and their interfaces, logical interfaces, inventories and redundancy peers, each
 * by calling the single DevmgtApi instance that ApiImplRegistry supplies. Every route runs the
 * same directives in the same order: match the full path and its keys, then session,
 * authentication, rbac authorization, building the API context, intercept, setting the YANG data
 * media type, reading the JSON body for POST and PUT, and waiting on the implementation's future.
 * A successful result is written back as spray-json text, a delete answers with an empty body, and
 * a failed future is rethrown. The implicit unmarshallers at the top are what entity(as[...]) uses
 * to read request bodies.
 */
package net.jalnero.easyrest.devmgt.spray

import spray.json._
import com.typesafe.scalalogging.LazyLogging
import scala.util.{Failure, Success}
import spray.http.HttpCharsets
import spray.routing.HttpService
import net.jalnero.easyrest.rest.EasyRestRoutingDSL
import net.jalnero.easyrest.auth.InnerAuthenticator
import net.jalnero.easyrest.core.EasyRestActionSystem
import net.jalnero.easyrest.core.ApiImplRegistry
import net.jalnero.easyrest.yang.mimetype.YangMediaType._

import net.jalnero.easyrest.devmgt.yang._

/**
 * EasyRestRoutingDSL supplies session, processCtx, intercept, rbac and the two routing prefixes,
 * and HttpService supplies the spray directives. The dispatcher import is the implicit execution
 * context that onComplete needs, so future callbacks run on the dispatcher of the server's one
 * actor system.
 */
trait DevmgtRestRoutes extends EasyRestRoutingDSL with LazyLogging with HttpService {
  import DevmgtJsonProtocol._
  import EasyRestActionSystem.system.dispatcher

  import spray.httpx.unmarshalling._

  /**
   * Reads a request body as a LogicalInterface. The entity is decoded to text with UTF-8 as the
   * fallback charset, parsed as JSON and read with LogicalInterfaceFormat. Any Exception from
   * parsing or reading becomes MalformedContent carrying the exception's message, so
   * entity(as[LogicalInterface]) rejects the request instead of throwing. For example, a body of
   * "{" fails in parseJson and ends as a rejection, not a 500.
   */
  implicit object LogicalInterfaceMarshaller extends FromRequestUnmarshaller[LogicalInterface] {
    override def apply(req: spray.http.HttpRequest): Deserialized[LogicalInterface] = {
      try Right(LogicalInterfaceFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * The same reading for Interface bodies, used by the POST and PUT interface routes; a malformed
   * body rejects before the API is called.
   */
  implicit object InterfaceMarshaller extends FromRequestUnmarshaller[Interface] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Interface] = {
      try Right(InterfaceFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * The same reading for Inventory bodies, used by the POST and PUT inventory routes.
   */
  implicit object InventoryMarshaller extends FromRequestUnmarshaller[Inventory] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Inventory] = {
      try Right(InventoryFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * The same reading for Peer bodies, used by the POST and PUT redundancy peer routes.
   */
  implicit object PeerMarshaller extends FromRequestUnmarshaller[Peer] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Peer] = {
      try Right(PeerFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }
  /**
   * The same reading for Device bodies, used by the POST and PUT device routes.
   */
  implicit object DeviceMarshaller extends FromRequestUnmarshaller[Device] {
    override def apply(req: spray.http.HttpRequest): Deserialized[Device] = {
      try Right(DeviceFormat.read(req.entity.asString(HttpCharsets.`UTF-8`).parseJson)) catch { case e: Exception => Left(MalformedContent(e.getMessage, e)) }
    }
  }

  /**
   * Resolved on first use, not when the trait is built. ApiImplRegistry loads the class named by
   * easy-rest.api-impl.DevmgtApi and caches it, so every route here, and any other caller of the
   * registry, shares one instance. A missing setting or a class that cannot be loaded surfaces as
   * an exception the first time a route reaches this value.
   */
  lazy val devmgtImpl = ApiImplRegistry.getImplementation(classOf[DevmgtApi])

  /**
   * The four method groups are joined with ~ and tried in order, and so are the paths inside each
   * group; the first that matches wins. Because path demands that the whole remaining path match,
   * a shorter path listed after a longer one, such as the single device after its sub-resources,
   * is neither shadowed by them nor needs any particular place in the list.
   */
  val devmgtRestApiRouting =
    // The response is gzip- or deflate-compressed only when the request's Accept-Encoding asks for
    // it; this one directive covers every route below.
    compressResponseIfRequested() {
        // The read routes. A URL that matches only under another method is rejected by every
        // group's method directive, and spray's default rejection handling then answers 405 Method
        // Not Allowed.
        get {
          // The root of the module's data. getAll returns the whole device-management tree, which
          // is sent back as one JSON document.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt") {
            // Outer directives run first: session, then authenticate, authorize, processCtx and
            // intercept, so each sees only what the ones before it let through. Reordering them
            // changes what is checked before the API is touched.
            session() {
                  // The principal is bound as an implicit, so calls nested inside that take it
                  // implicitly receive it. A failed authentication stops the request before any
                  // API call.
                  authenticate(InnerAuthenticator()) { implicit user =>
                      // Every route in this trait, writes and deletes included, passes these same
                      // two rbac arguments. A false result rejects with an authorization rejection
                      // before processCtx runs.
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          // The context built here is passed explicitly to the devmgtImpl call as
                          // its last argument.
                          processCtx() { implicit apiCtx =>
                              // Receives both the context and the authenticated user.
                              intercept(apiCtx, user) {
                                 // Replaces the text/plain type that complete(String) would give
                                 // with YangDataMediaType. spray rejects the request if the
                                 // client's Accept header does not allow that type.
                                 respondWithMediaType(YangDataMediaType) {
                                      // Waits on the implementation's future without blocking the
                                      // actor, and then chooses between its success and failure
                                      // branches.
                                      onComplete(devmgtImpl.getAll(apiCtx)){
                                        case Success(_devicemgt) =>
                                               // toJson uses the writer from DevmgtJsonProtocol,
                                               // and toString gives compact JSON text sent with
                                               // status 200.
                                               complete(_devicemgt.toJson.toString)
                                        case Failure(ex) =>
                                          // The failure is rethrown rather than completed here, so
                                          // the error response is left to the exception handling
                                          // around the route.
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // The three keys come from single path segments. "device=" and IntNumber match inside
          // one segment, and "interface=" and "logicalInterface=" take the rest of their segment.
          // For example,
          // .../devices/device=7/interfaces/interface=eth0/logicalInterfaces/logicalInterface=vlan10
          // gives (7, "eth0", "vlan10"). A non-digit or out-of-Int-range device key does not
          // match, so the request falls through to the other routes.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment / "logicalInterfaces" / "logicalInterface=" ~ Segment) {( deviceId, interfaceName, logicalInterfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      // The three keys are passed in URL order, followed by the
                                      // context.
                                      onComplete(devmgtImpl.getLogicalInterfaceByName(deviceId, interfaceName, logicalInterfaceName, apiCtx)){
                                        case Success(logicalInterface) =>
                                               complete(logicalInterface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // This is the same path without the last key, so it lists an interface's logical
          // interfaces. For example, .../device=7/interfaces/interface=eth0/logicalInterfaces
          // gives (7, "eth0").
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment / "logicalInterfaces") {( deviceId, interfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getLogicalInterfaces(deviceId, interfaceName, apiCtx)){
                                        case Success(logicalInterfaces) =>
                                               complete(logicalInterfaces.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // A single interface by device and name. For example,
          // .../device=7/interfaces/interface=eth0 calls getInterfaceByName(7, "eth0", apiCtx).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment) {( deviceId, interfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getInterfaceByName(deviceId, interfaceName, apiCtx)){
                                        case Success(_interface) =>
                                               complete(_interface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // All interfaces of one device. With a single extraction, the function takes deviceId
          // alone rather than a tuple.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces") {deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getInterfaces(deviceId, apiCtx)){
                                        case Success(interfaces) =>
                                               complete(interfaces.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Both keys here are IntNumber. For example, .../device=7/inventories/inventory=3 calls
          // getInventoryById(7, 3, apiCtx), while inventory=x does not match and falls through.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "inventories" / "inventory=" ~ IntNumber) {( deviceId, inventoryId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getInventoryById(deviceId, inventoryId, apiCtx)){
                                        case Success(inventory) =>
                                               complete(inventory.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // All inventories of a device. For example, .../device=7/inventories calls
          // getInventories(7, apiCtx).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "inventories") {deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getInventories(deviceId, apiCtx)){
                                        case Success(inventories) =>
                                               complete(inventories.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // A redundancy peer by numeric id. For example, .../device=7/redundancy/peer=2 gives (7,
          // 2).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "redundancy" / "peer=" ~ IntNumber) {( deviceId, peerId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getPeerById(deviceId, peerId, apiCtx)){
                                        case Success(peer) =>
                                               complete(peer.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // The device's redundancy data as a whole, from getRedundancy.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "redundancy") {deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getRedundancy(deviceId, apiCtx)){
                                        case Success(redundancy) =>
                                               complete(redundancy.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // The list of all devices. The path has no keys, so the inner route takes no parameters.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getDevices(apiCtx)){
                                        case Success(devices) =>
                                               complete(devices.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // A single device. It can sit after its longer sub-resource paths because path requires
          // the URL to end right after the number.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber) {deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.getDeviceById(deviceId, apiCtx)){
                                        case Success(device) =>
                                               complete(device.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // The create routes. Each path ends in a singular segment with no "=key", and the new item
        // arrives in the body. For example, POST
        // .../device=7/interfaces/interface=eth0/logicalInterfaces/logicalInterface gives (7,
        // "eth0") plus the LogicalInterface read from the body.
        post {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment / "logicalInterfaces" / "logicalInterface") {( deviceId, interfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // Uses LogicalInterfaceMarshaller. A body that fails to parse
                                   // rejects the request before createLogicalInterface is called.
                                   entity(as[LogicalInterface]) { logicalInterface =>
                                      onComplete(devmgtImpl.createLogicalInterface(deviceId, interfaceName, logicalInterface, apiCtx)){
                                        case Success(_logicalInterface) =>
                                               // The value the create future yields is what is
                                               // written back, not the request body.
                                               complete(_logicalInterface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Creates an interface on a device. For example, POST .../device=7/interfaces/interface
          // extracts only 7, and the Interface comes from the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   // Read with InterfaceMarshaller.
                                   entity(as[Interface]) { interface =>
                                      onComplete(devmgtImpl.createInterface(deviceId, interface, apiCtx)){
                                        case Success(_interface) =>
                                               complete(_interface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Creates an inventory item on a device; only the device key is in the URL.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "inventories" / "inventory") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Inventory]) { inventory =>
                                      onComplete(devmgtImpl.createInventory(deviceId, inventory, apiCtx)){
                                        case Success(_inventory) =>
                                               complete(_inventory.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Creates a redundancy peer on a device; the Peer comes from the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "redundancy" / "peer") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Peer]) { peer =>
                                      onComplete(devmgtImpl.createPeer(deviceId, peer, apiCtx)){
                                        case Success(_peer) =>
                                               complete(_peer.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Creates a device. There is no key in the URL, so createDevice receives only the body
          // and the context.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Device]) { device =>
                                      onComplete(devmgtImpl.createDevice(device, apiCtx)){
                                        case Success(_device) =>
                                               complete(_device.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // The update routes use the same paths as the create routes. The URL carries only the
        // parent keys, and each update method receives no key of its own item beyond what the body
        // holds.
        put {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment / "logicalInterfaces" / "logicalInterface") {( deviceId, interfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[LogicalInterface]) { logicalInterface =>
                                      // The key order matches the URL, and the LogicalInterface
                                      // body comes after the keys.
                                      onComplete(devmgtImpl.updateLogicalInterface(deviceId, interfaceName, logicalInterface, apiCtx)){
                                        case Success(_logicalInterface) =>
                                               complete(_logicalInterface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Updates an interface. For example, PUT .../device=7/interfaces/interface extracts 7
          // and reads the Interface from the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Interface]) { interface =>
                                      onComplete(devmgtImpl.updateInterface(deviceId, interface, apiCtx)){
                                        case Success(_interface) =>
                                               complete(_interface.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Updates an inventory item of a device from the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "inventories" / "inventory") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Inventory]) { inventory =>
                                      onComplete(devmgtImpl.updateInventory(deviceId, inventory, apiCtx)){
                                        case Success(_inventory) =>
                                               complete(_inventory.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Updates a redundancy peer of a device from the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "redundancy" / "peer") { deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Peer]) { peer =>
                                      onComplete(devmgtImpl.updatePeer(deviceId, peer, apiCtx)){
                                        case Success(_peer) =>
                                               complete(_peer.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Updates a device. There is no key in the URL, so everything that identifies the device
          // reaches updateDevice in the body.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device") {
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                   entity(as[Device]) { device =>
                                      onComplete(devmgtImpl.updateDevice(device, apiCtx)){
                                        case Success(_device) =>
                                               complete(_device.toJson.toString)
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                   }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }~
        // The delete routes use the same item paths as the GET item routes. Success ignores the
        // future's value and answers with an empty body.
        delete {
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment / "logicalInterfaces" / "logicalInterface=" ~ Segment) {( deviceId, interfaceName, logicalInterfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.deleteLogicalInterface(deviceId, interfaceName, logicalInterfaceName, apiCtx)){
                                        case Success(_) =>
                                               // The empty string completes with status 200 and no
                                               // content.
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Deletes one interface by device and name. For example,
          // .../device=7/interfaces/interface=eth0 calls deleteInterface(7, "eth0", apiCtx).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "interfaces" / "interface=" ~ Segment) {( deviceId, interfaceName)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.deleteInterface(deviceId, interfaceName, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Deletes one inventory item. Both keys must be digits within Int range or the path does
          // not match.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "inventories" / "inventory=" ~ IntNumber) {( deviceId, inventoryId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.deleteInventory(deviceId, inventoryId, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Deletes one redundancy peer. For example, .../device=7/redundancy/peer=2 calls
          // deletePeer(7, 2, apiCtx).
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber / "redundancy" / "peer=" ~ IntNumber) {( deviceId, peerId)  =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.deletePeer(deviceId, peerId, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }~
          // Deletes a device by its numeric key. Like the GET route, it matches only when nothing
          // follows the number.
          path(ROUTING_PREFIX / ROUTING_DATA_PREFIX / "devmgt:devicemgt" / "devices" / "device=" ~ IntNumber) {deviceId =>
            session() {
                  authenticate(InnerAuthenticator()) { implicit user =>
                      authorize(rbac("ViewDevices", "XXDevices")) {
                          processCtx() { implicit apiCtx =>
                              intercept(apiCtx, user) {
                                 respondWithMediaType(YangDataMediaType) {
                                      onComplete(devmgtImpl.deleteDevice(deviceId, apiCtx)){
                                        case Success(_) =>
                                               complete("")
                                        case Failure(ex) =>
                                          throw ex
                                      }
                                 }
                              }
                          }
                      }
                  }
            }
          }
        }
    }
}

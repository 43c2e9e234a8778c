package net.jalnero.easyrest.devmgt.spray.dummy

import akka.actor.{Actor, Props, Stash}
import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.devmgt.yang._
import net.jalnero.easyrest.net.juniper.easyrest.spray.device.route.{DevmgtApiRequest, DevmgtApiResponse}
import DevmgtApiRequest._
import DevmgtApiResponse._

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

object dummyData {

  val dummyData: Devicemgt =
    new Devicemgt().devices(
      new Devices().deviceList(
        new DeviceList()
          .upsert(new Device().id(0).domainId(125).system(new System().hostname("hostname-231")).interfaces(
            new Interfaces().interfaceList(
              new InterfaceList()
                .upsert(new Interface().name("interface-0").ip("ip-123"))
            )
          ))
      )
    )

  val dummyDevice: Device = new Device().id(0).domainId(125).system(new System().hostname("hostname-231")).interfaces(
    new Interfaces().interfaceList(
      new InterfaceList()
        .upsert(new Interface().name("interface-0").ip("ip-123"))
    )
  );
}

/**
  * Actor Class which redirects the DevmgtApi Requests to the DevmgtApiDummy instance.
  * Converts return values from implementation into response message.
  */
class DummyDevmgtApiActor extends Actor with Stash with LazyLogging {

  val deviceImpl : DevmgtApiDummy = new DevmgtApiDummy

  implicit val ec: ExecutionContext = context.dispatcher

  var dbUUID = java.util.UUID.randomUUID.getMostSignificantBits()

  var target = sender()

  override def receive: Receive = {
    case _: GetAll ⇒
      sender ! GetAllResponse(value = Some(dummyData.dummyData))

    case req: GetInterfaces ⇒
      sender ! GetInterfacesResponse(value = getResponse[Interfaces](deviceImpl.getInterfaces((req.deviceId),req.apiCtx)))

    case req: GetDevices ⇒
      sender ! GetDevicesResponse(value = getResponse[Devices](deviceImpl.getDevices(req.apiCtx)))

    /*
     * Sample code showing usage of actors for getting a response
     */
    case req: GetDevice ⇒
      // one DB actor a query, stopped once it has answered
      val dbActor = context.actorOf(Props[DBActor])
      // The sender is captured here because, once the reply arrives, sender() will be the DB actor
      // rather than the original requester.
      target = sender
      dbActor ! DBQuery(dbUUID);
      context.become(aggregateGetDeviceResponse)

    case msg: Any ⇒
      println("Unknown message : " + msg)
  }

  /**
   * While this behaviour is active, only DBResponse is handled; any other message is stashed
   * until the reply restores the normal receive, which then handles it.
   */
  def aggregateGetDeviceResponse: Receive = {
    case DBResponse(queryId, obj) =>
      // obj is typed Any, so the cast throws ClassCastException if DBActor ever replies with
      // something other than a Device.
      var data = obj.asInstanceOf[Device]
      target ! GetDeviceResponse(value = Some(data))
      context.stop(sender())
      unstashAll()
      context.become(receive)

    case _ =>
      stash()
  }

  def getResponse[T](f: Future[Option[T]]): Option[T] = {
    // This blocks the actor's thread for up to 10 seconds; on timeout, Await throws a
    // TimeoutException out of receive.
    Await.result(f, 10.seconds)
  }
}

/* Sample implementation for GetDevice called DB Query to fetch data */
case class DBQuery(queryID: Long)
case class DBResponse(queryId: Long, obj: Any)

class DBActor extends Actor {
  override def receive: Actor.Receive = {
    case DBQuery(req) => {
      // The query id is echoed back, but the payload is always the same fixed device.
      sender() ! new DBResponse(req, dummyData.dummyDevice)
    }
  }
}

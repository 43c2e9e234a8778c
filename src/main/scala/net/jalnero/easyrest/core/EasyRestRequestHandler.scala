package net.jalnero.easyrest.core

import akka.actor.{Actor, ActorRefFactory, Props, Status}
import spray.json.{JsNull, JsValue}
import spray.routing.RequestContext

/**
 * A message asking an API actor for a value.
 */
trait EasyRestRequest

/**
 * The answer of an API actor; None is written as JSON null.
 */
trait EasyRestResponse[T] {
  val value: Option[T]
}

/**
 * A per-request actor: it completes reqContext with the JSON of the answer it receives, then stops
 * itself and the API actor that answered.
 */
abstract class EasyRestRequestHandler[T] extends Actor {
  def reqContext: RequestContext

  def toJson(value: T): JsValue

  def receive = {
    case response: EasyRestResponse[T @unchecked] =>
      reqContext.complete(response.value.map(toJson).getOrElse(JsNull).toString)
      done()
    case Status.Failure(cause) =>
      reqContext.failWith(cause)
      done()
  }

  private def done(): Unit = {
    context.stop(sender())
    context.stop(self)
  }
}

object EasyRestRequestHandler {

  /**
   * Starts the handler and the API actor, and sends the request to the API actor on the handler's
   * behalf, so the answer goes to the handler.
   */
  def handleRequest(handlerProps: Props, request: EasyRestRequest, apiActorProps: Props)
                   (implicit actorRefFactory: ActorRefFactory): Unit = {
    val handler = actorRefFactory.actorOf(handlerProps)
    actorRefFactory.actorOf(apiActorProps).tell(request, handler)
  }
}

/*
 * Runs each DbaMsg it receives inside the actor and replies to the sender with the Option from
 * run. If run throws, the sender gets Status.Failure with that error.
 */
package net.jalnero.easyrest.persistence

import akka.actor.{Actor, Status}
import akka.util.Timeout
import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.exception.EasyRestRuntimeException

import scala.concurrent.duration._

class DbaActor extends Actor with LazyLogging {
  implicit val timeout = Timeout(1 minutes)

  override def receive = {
    case msg: DbaMsg[_] =>
      logger.debug("running dba class: " + msg.getClass.getName)
      try {
        val result = msg.run
        sender ! result
      } catch {
        case t: Throwable =>
          logger.error("Error while executing dba class: " + msg.getClass.getName, t)
          sender ! Status.Failure(t)
      }
    // Any message that is not a DbaMsg is answered with a failure.
    case msg: Any =>
      logger.error("Unsupported operation!")
      sender ! Status.Failure(new EasyRestRuntimeException("Illegal parameter"))
  }
}

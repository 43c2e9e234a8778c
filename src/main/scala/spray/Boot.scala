package spray

import akka.actor.{Props, ActorSystem}
import akka.io.IO
import akka.util.Timeout
import com.typesafe.config.ConfigFactory
import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.core.{EasyRestSubSystemInit, Configurable, EasyRestActionSystem}
import net.jalnero.easyrest.persistence.DatabaseSupport
import net.jalnero.easyrest.spray.YangRestApiActor
import spray.can.Http

import scala.language.postfixOps
import scala.concurrent.duration._

/**
 * This is the bootstrapper class.
 * * create the top level actor
 * * initialize the subsystems
 * * bind actor to http port
 */
object Boot
    extends App
    with Configurable
    with EasyRestSubSystemInit
    with DatabaseSupport
    with LazyLogging {

    /**
     * IO(Http) below picks up this implicit system, so the HTTP listener and the handler actor
     * share one system.
     */
    implicit val system: ActorSystem = EasyRestActionSystem.system


    val restActor = system.actorOf(
        Props[YangRestApiActor],
        "easy-rest-actor"
    )

    implicit val timeout = Timeout(5 seconds)

    // get the server config parameters
    val erConfig = ConfigFactory.load().getObject("easy-rest").toConfig
    /**
     * A missing easy-rest or server section throws here at startup. The bind below reads address
     * and port from this section.
     */
    val serverConfig = erConfig.getObject("server").toConfig

    // initialize the subsystems with the server config
    initSubSystems(serverConfig)


    // start a new HTTP server on the configured address and port with our service actor as the handler
    IO(Http) ! Http.Bind(restActor, serverConfig.getString("address"), serverConfig.getInt("port"))
}

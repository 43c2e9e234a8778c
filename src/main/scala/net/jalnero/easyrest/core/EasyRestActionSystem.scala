package net.jalnero.easyrest.core

import akka.actor.ActorSystem

/**
 * The one actor system of the server: the HTTP listener, the service actor and the database
 * dispatcher ("database-pool-dispatcher" in application.conf) all live in it.
 */
object EasyRestActionSystem {
  implicit lazy val system: ActorSystem = ActorSystem("easy-rest")
}

package net.jalnero.easyrest.boot

import com.typesafe.config.Config

import scala.collection.mutable.ArrayBuffer

/**
 * A part of the server that needs work done at start-up. Each booting block is only recorded here;
 * EasyRestSubSystemInit.initSubSystems runs them, in the order they were recorded.
 */
trait BootUnit {
  protected val bootBlocks = ArrayBuffer[Config => Unit]()

  def booting(block: Config => Unit): Unit = bootBlocks += block
}

package net.jalnero.easyrest.core

import com.typesafe.config.Config
import net.jalnero.easyrest.boot.BootUnit

trait EasyRestSubSystemInit extends BootUnit {

  /**
   * Runs every start-up block recorded by the boot units mixed in with this one.
   */
  def initSubSystems(config: Config): Unit = bootBlocks.foreach(block => block(config))
}

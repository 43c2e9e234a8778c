package net.jalnero.easyrest.core

import com.typesafe.config.ConfigFactory

trait Configurable {

  /**
   * The folder holding the data source files (mybatis-*.xml), from the setting
   * easy-rest.config-path; a relative path is taken from the working directory.
   */
  def configPath: String = ConfigFactory.load().getString("easy-rest.config-path")
}

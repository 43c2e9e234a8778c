package net.jalnero.easyrest.core

import com.typesafe.config.ConfigFactory

import scala.collection.mutable

/**
 * Gives one instance per API trait. The implementation class is named in the configuration under
 * easy-rest.api-impl.<trait's simple name>, e.g. easy-rest.api-impl.DevmgtApi, which a -D setting
 * overrides.
 */
object ApiImplRegistry {
  private val implementations = mutable.Map[Class[_], Any]()

  def getImplementation[T](api: Class[T]): T = synchronized {
    implementations.getOrElseUpdate(api, {
      val className = ConfigFactory.load().getString("easy-rest.api-impl." + api.getSimpleName)
      api.cast(Class.forName(className).newInstance())
    }).asInstanceOf[T]
  }
}

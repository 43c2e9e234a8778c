/*
 * Process-wide registry from data source name to MyBatis SqlSessionFactory, filled by
 * DatabaseSupport. Adding an existing name replaces its factory.
 */
package net.jalnero.easyrest.persistence

import org.apache.ibatis.session.SqlSessionFactory

object SqlSessionFactoryManager {
  private val sqlSessionFactories = scala.collection.mutable.Map[String,SqlSessionFactory]()

  /**
   * Gives None for a name that was never registered.
   */
  def getSqlSessionFactory(dsName: String) : Option[SqlSessionFactory] = {
    sqlSessionFactories.get(dsName)
  }

  def addSqlSessionFactory(dsName: String, factory: SqlSessionFactory): scala.collection.mutable.Map[String, SqlSessionFactory] = sqlSessionFactories += (dsName -> factory)

  def getSqlSessionFactories() = sqlSessionFactories.values.toSeq
}

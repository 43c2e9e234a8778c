/*
 * Gives callers one entry point for querying, inserting, updating and deleting through a MyBatis
 * SqlSession, driven by a mapping DSL object. The object gets its behaviour by mixing in four
 * support traits. Each public method logs the mapping's class name at debug level, then passes its
 * arguments unchanged to the matching do-method. Query, insert and update results are cast to
 * Option[T].
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.YangContainerObj
import net.jalnero.easyrest.yang.mapping.helper._
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

object YangMappingManager extends
  YangMappingQuerySupport with
  YangMappingUpdateSupport with
  YangMappingInsertSupport with
  YangMappingDeleteSupport {

  def namedQuery[T <: YangContainerObj](session: SqlSession, orm: YangMappingQueryDSL, apiCtx: ApiContext)
                                       (implicit ec: ExecutionContext): Option[T] = {
    logger.debug(s"namedQuery(), for mapping: ${orm.getClass.getName}")
    // T is erased at runtime, so this cast checks only that the result is an Option, and the
    // element type is taken on the caller's word.
    doNamedQuery(session, orm, apiCtx).asInstanceOf[Option[T]]
  }

  def namedInsert[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL,
                                         entity: T, params: Map[String, Any], apiCtx: ApiContext)
                                        (implicit ec: ExecutionContext): Option[T] = {
    logger.debug(s"namedInsert(), for mapping: ${orm.getClass.getName}")
    doNamedInsert(session, orm, entity, params, apiCtx).asInstanceOf[Option[T]]
  }

  def namedUpdate[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL,
                                         entity: T, params: Map[String, Any], apiCtx: ApiContext)
                                        (implicit ec: ExecutionContext): Option[T] = {
    logger.debug(s"namedUpdate(), for mapping: ${orm.getClass.getName}")
    doNamedUpdate(session, orm, entity, params, apiCtx).asInstanceOf[Option[T]]
  }

  def namedDelete[T <: YangContainerObj](session: SqlSession, orm: YangMappingDeleteDSL,
                                         keyValueMap: Map[String, Any], apiCtx: ApiContext)
                                        (implicit ec: ExecutionContext): Option[Unit] = {
    logger.debug(s"named Delete(), for mapping: ${orm.getClass.getName}")
    // Delete is keyed by the key-value map rather than an entity, and it returns the delegate's
    // result without any cast.
    doNamedDelete(session, orm, keyValueMap, apiCtx)
  }
}

/*
 * Wraps a YANG container update as a DbaMsg whose run forwards the session, upsert mapping,
 * entity, parameter map and API context to YangMappingManager.namedUpdate and returns its Option
 * result. The companion offers factories with and without a parameter map.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.persistence.DbaMsg
import net.jalnero.easyrest.yang.YangContainerObj
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

class YangMappingDbaUpdate[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, params: Map[String, Any],
  apiCtx: ApiContext)(implicit ec: ExecutionContext) extends DbaMsg[T] {
  def run: Option[T] = YangMappingManager.namedUpdate(session, orm, entity, params, apiCtx)
}

object YangMappingDbaUpdate {
  def apply[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, params: Map[String, Any], apiCtx: ApiContext)(implicit ec: ExecutionContext) =
    new YangMappingDbaUpdate(session, orm, entity, params, apiCtx)

  def apply[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, apiCtx: ApiContext)(implicit ec: ExecutionContext) =
    // Without a parameter map, params reaches namedUpdate as null rather than an empty map.
    new YangMappingDbaUpdate(session, orm, entity, null, apiCtx)
}

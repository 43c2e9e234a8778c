/*
 * Wraps a YANG container insert as a DbaMsg whose run forwards the session, upsert mapping,
 * entity, parameter map and API context to YangMappingManager.namedInsert and returns its Option
 * result. The companion's two factories differ only in whether a parameter map is given.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.persistence.DbaMsg
import net.jalnero.easyrest.yang.YangContainerObj
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

class YangMappingDbaInsert[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, params: Map[String, Any],
  apiCtx: ApiContext)(implicit ec: ExecutionContext) extends DbaMsg[T] {
  def run: Option[T] = YangMappingManager.namedInsert(session, orm, entity, params, apiCtx)
}

object YangMappingDbaInsert {
  def apply[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, apiCtx: ApiContext)(implicit ec: ExecutionContext) =
    // Without a parameter map, params reaches namedInsert as null rather than an empty map.
    new YangMappingDbaInsert(session, orm, entity, null, apiCtx)(ec)

  def apply[T <: YangContainerObj](session: SqlSession, orm: YangMappingUpsertDSL, entity: T, params: Map[String, Any], apiCtx: ApiContext)(implicit ec: ExecutionContext) =
    new YangMappingDbaInsert(session, orm, entity, params, apiCtx)
}

/*
 * Wraps a named query as a DbaMsg whose run forwards the session, query mapping and API context to
 * YangMappingManager.namedQuery, returning its Option result as T.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.persistence.DbaMsg
import net.jalnero.easyrest.yang.YangContainerObj
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

class YangMappingDbaQuery[T <: YangContainerObj](session: SqlSession, orm: YangMappingQueryDSL, apiCtx: ApiContext)(implicit ec: ExecutionContext) extends DbaMsg[T] {
  /**
   * Unlike insert and update, no entity or parameter map is sent; the mapping and context alone
   * drive the query.
   */
  def run: Option[T] = YangMappingManager.namedQuery(session, orm, apiCtx)
}

object YangMappingDbaQuery {
  def apply[T <: YangContainerObj](session: SqlSession, orm: YangMappingQueryDSL, apiCtx: ApiContext)(implicit ec: ExecutionContext) =
    new YangMappingDbaQuery(session, orm, apiCtx)(ec)
}

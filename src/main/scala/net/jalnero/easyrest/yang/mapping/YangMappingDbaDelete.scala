/*
 * Wraps a named delete as a DbaMsg[Unit]. The constructor only captures the session, delete
 * mapping, key values and API context, and run passes them to YangMappingManager.namedDelete. The
 * companion apply builds one without new.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.persistence.DbaMsg
import net.jalnero.easyrest.yang.YangContainerObj
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

class YangMappingDbaDelete[T <: YangContainerObj](
       session: SqlSession, orm: YangMappingDeleteDSL,
       keyValueMap: Map[String,Any], apiCtx: ApiContext)( implicit ec: ExecutionContext) extends DbaMsg[Unit] {

    /**
     * The delete happens when run is called, not when the message is built.
     */
    override def run = YangMappingManager.namedDelete( session, orm, keyValueMap, apiCtx )
}

object YangMappingDbaDelete {
    def apply[T <: YangContainerObj](
           session: SqlSession, orm: YangMappingDeleteDSL,
           keyValueMap: Map[String,Any], apiCtx: ApiContext)( implicit ec: ExecutionContext)
    = new YangMappingDbaDelete( session, orm, keyValueMap, apiCtx )
}

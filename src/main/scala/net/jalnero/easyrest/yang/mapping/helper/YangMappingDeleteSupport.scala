/*
 * Runs a mapping's delete through one named MyBatis statement. The generated SQL is passed as a
 * parameter, next to one value per param item, and the session's pending statements are flushed
 * straight away. doNamedDelete only wraps the batch form and returns Some. Non-leaf containers
 * issue nothing.
 */
package net.jalnero.easyrest.yang.mapping.helper

import java.util

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.{YangMappingDeleteDSL, YangMappingException}
import org.apache.ibatis.session.SqlSession

import scala.concurrent.ExecutionContext

trait YangMappingDeleteSupport extends YangMappingSupport with LazyLogging {
  private val EASY_REST_DELETE = "easy-rest-delete"
  private val EASY_REST_PARAM_SQL_DELETE = "easyRestParamSqlDelete"

  protected def doNamedDelete(session: SqlSession, orm: YangMappingDeleteDSL, keyValueMap: Map[String, Any], apiCtx: ApiContext)(implicit ec: ExecutionContext): Option[Unit] = {
    doNamedDeleteBatch(session, orm, keyValueMap, apiCtx)

    // Always Some; a failure shows up as an exception, not None.
    Some()
  }

  protected def doNamedDeleteBatch(session: SqlSession, orm: YangMappingDeleteDSL, keyValueMap: Map[String, Any], apiCtx: ApiContext)(implicit ec: ExecutionContext): Unit = {
    val parsedSql = SqlBuilderDelete.build(orm, apiCtx)
    if (parsedSql.isLeafContainer) {

      val paramMapping = parsedSql.paramMapping
      val sql = paramMapping.sql

      val paramMap: util.HashMap[String, Any] = new util.HashMap[String, Any]()
      paramMap.put(EASY_REST_PARAM_SQL_DELETE, sql)
      for (item ← paramMapping.paramItems) {
        // A path missing from the map makes Map.apply throw NoSuchElementException. Only a null
        // map or a null value falls back to the default.
        var value = if (keyValueMap == null) null else keyValueMap(item.path)
        if (value == null) {
          value = item.defaultValue
        }

        // A required item with neither a value nor a default stops the method before any statement
        // is issued.
        if (value == null && item.required) {
          throw new YangMappingException("value is null for Not Null field: " + item.path)
        }
        paramMap.put(item.path, value)
      }
      // The SQL text travels in the same map under a fixed key, beside values keyed by path.
      session.delete(EASY_REST_DELETE, paramMap)
      // as insert and update do: the session's batch is sent now; the transaction commits it
      session.flushStatements()
    }
  }
}

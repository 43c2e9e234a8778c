/*
 * Writes YANG container objects to the database through a MyBatis SqlSession by walking a mapping
 * tree level by level. doNamedUpdate wraps one entity in a one-element buffer and hands it to
 * doNamedUpdateBatch. That method builds the SQL for its mapping and issues one update per entity
 * when the level has columns of its own. It then recurses into cascade mappings, where each entity
 * has one child container, and into list mappings, where each entity has child entries. A
 * joint-field value is passed down as the child's params, and every level shares the same session.
 */
package net.jalnero.easyrest.yang.mapping.helper

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.yang._
import net.jalnero.easyrest.yang.mapping._
import org.apache.ibatis.session.SqlSession

import scala.collection.JavaConverters._
import scala.collection.mutable
import scala.concurrent.ExecutionContext

trait YangMappingUpdateSupport extends YangMappingSupport with LazyLogging {

  /**
   * Statement id passed to session.update; the SQL text itself travels inside the parameter map
   * under the key below.
   */
  private val EASY_REST_UPDATE: String = "easy-rest-update"
  private val EASY_REST_PARAM_SQL_UPDATE: String = "easyRestParamSqlUpdate"

  protected def doNamedUpdate(session: SqlSession, orm: YangMappingUpsertDSL
                           , entity: YangContainerObj, params: Map[String, Any]
                           , apiCtx: ApiContext)(implicit ec: ExecutionContext)
    : Option[YangContainerObj] = {

    // The batch returns the buffer it was given, so result(0) below is this same entity.
    if (entity == null)
      throw new EasyRestRuntimeException("entity can not be null")

    val result = doNamedUpdateBatch(session, orm, mutable.Buffer(entity), params, apiCtx)

    Some(result(0))
  }

  protected def doNamedUpdateBatch(session: SqlSession, orm: YangMappingUpsertDSL
                                   , entities: mutable.Buffer[YangContainerObj], params: Map[String, Any], apiCtx: ApiContext)(implicit ec: ExecutionContext)
    : mutable.Buffer[YangContainerObj] = {

    // Rebuilt on every call, including each recursive call for child levels.
    val parsedSql: ParsedSql = SqlBuilderUpdate.build(orm, apiCtx)

    // Only levels with their own columns issue an UPDATE; other levels just forward to their
    // children.
    if (parsedSql.isLeafContainer) {

      val paramMapping = parsedSql.paramMapping
      val sql = paramMapping.sql

      entities.foreach {
        entity =>
          val paramMap = new java.util.HashMap[String, Any]()

          paramMap.put(EASY_REST_PARAM_SQL_UPDATE, sql)

          // explicit params take precedence over entity attributes, then the item's default
          paramMapping.paramItems foreach {
            item =>
              // For example, params Map("id" -> 7) with an entity whose id is 9 writes 7; with no
              // param, no schema attribute and no default, the value stays null.
              var value: Any = null

              if (params != null && params.contains(item.path)) {
                value = params(item.path)
              } else if (entity.schemaInfo.getAttrInfoByPath(item.path) != null) {
                value = entity.get(item.path)
              }

              if (value == null)
                value = item.defaultValue

              // Throwing here leaves earlier entities' updates queued in the session and skips the
              // remaining entities and all child levels.
              if (value == null && item.required)
                throw new YangMappingException(s"value is null for Not Null field: ${item.path}")

              paramMap.put(item.path, value)
          }

          session.update(EASY_REST_UPDATE, paramMap)
      }
      // Sends the batch once, after every entity of this level, and before any cascade or list child
      // is touched; the transaction commits all levels together, or none.
      session.flushStatements()
    }

    val cascadeChain = parsedSql.cascadeChain
    if (cascadeChain != null) {

      cascadeChain foreach {
        cascade =>
          val cascadeOrm = cascade.orm.asInstanceOf[YangMappingUpsertDSL]
          val jointField: JointField = cascade._jointField

          entities.foreach {
            entity =>
              // Stays null without a joint field, so the child level takes values only from its
              // own entities. With a joint field on id, as parentId, and an entity whose id is 5,
              // the child gets Map("parentId" -> 5).
              var cascadeParams: Map[String, Any] = null

              if (jointField != null) {
                cascadeParams = Map()
                if (params != null && params.contains(jointField.field)) {
                  cascadeParams += (jointField._as -> params(jointField.field))
                } else {
                  cascadeParams += (jointField._as -> entity.get(jointField.field))
                }
              }

              // an entity without this child container (null) has nothing to update for it
              doNamedUpdateBatch(session, cascadeOrm, mutable.Buffer(entity.get(cascade._mapping).asInstanceOf[YangContainerObj]).filter(_ != null), cascadeParams, apiCtx)
          }
      }
    }

    val listChain = parsedSql.listChain
    if (listChain != null) {

      listChain foreach {
        list =>
          val listOrm = list.orm.asInstanceOf[YangMappingUpsertDSL]
          val jointField: JointField = list._jointField

          entities foreach {
            entity =>
              var listParams: Map[String, Any] = null

              if (jointField != null) {
                listParams = Map()
                if (params != null && params.contains(jointField.field)) {
                  listParams += (jointField._as -> params(jointField.field))
                } else {
                  listParams += (jointField._as -> entity.get(jointField.field))
                }
              }

              // a container without entries (null) has no list to update
              val entityList = Option(entity.get(list._mapping).asInstanceOf[java.util.List[YangContainerObj]]).map(_.asScala).getOrElse(mutable.Buffer())

              // Called even for an empty list; the child level then updates nothing. Each entity's
              // entries form their own batch and their own flush.
              doNamedUpdateBatch(session, listOrm, entityList, listParams, apiCtx)
          }
      }
    }

    // The input buffer itself is returned.
    entities
  }
}

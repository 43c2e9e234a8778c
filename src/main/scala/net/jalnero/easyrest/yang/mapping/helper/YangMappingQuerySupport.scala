/*
 * Loads trees of YANG container objects through MyBatis, starting from one query mapping and
 * descending into its cascade and list chain parts. doNamedQuery enters doNamedQueryBatch, which
 * builds SQL for one mapping and runs it, or, for a non-leaf mapping, only creates empty holder
 * instances. It then attaches the objects to their parents and recurses into each chain part.
 * Before each child, buildCriteriaViaJoint rewrites the shared ApiContext criteria with an "in"
 * filter on the joint values of all parents, so one child chain part is loaded once for all
 * parents. The criteria and OrMappingContext are shared mutable state, so each step saves and
 * restores them around its recursion.
 */
package net.jalnero.easyrest.yang.mapping.helper

import net.jalnero.easyrest.ctx.{ApiContext, Filterable, Pageable, Sortable, Expression, Criteria}
import net.jalnero.easyrest.yang.mapping.{OrMappingContext, ChainPart, YangMappingException, YangMappingQueryDSL}
import net.jalnero.easyrest.yang.{YangContainerObj, YangObj}
import org.apache.ibatis.session.SqlSession
import org.apache.ibatis.session.RowBounds
import java.{util => ju}

import scala.collection.JavaConverters._
import scala.collection.mutable.ArrayBuffer

trait YangMappingQuerySupport extends YangMappingSupport {
  /**
   * These are the ids of the MyBatis mapped statements for the data query and the count query; the
   * generated SQL reaches them inside the parameter map under EASY_REST_PARAM_SQL.
   */
  private val EASY_REST_QUERY = "easy-rest-query"
  private val EASY_REST_QUERY_COUNT = "easy-rest-query-count"
  private val EASY_REST_PARAM_SQL = "easyRestParamSql"

  /**
   * Map key meaning "no joint field". doListQuery and doCascadeQuery store the single parent under
   * it, and mappingResultToParent looks each row up with the same key, so both sides must use this
   * constant.
   */
  private val NULL_VALUE = "$NULL_KEY"

  /**
   * Runs the mapping as a top-level query with no parents and returns the first root object; extra
   * rows are logged and dropped.
   */
  protected def doNamedQuery(session: SqlSession, orm: YangMappingQueryDSL, apiCtx: ApiContext): Option[YangObj] = {
    // backup criteria
    val criteria = apiCtx.criteria
    // Nested joins overwrite apiCtx.criteria, so the criteria saved above is put back here before
    // returning.
    val result = doNamedQueryBatch(session, orm, null, apiCtx, null)
    apiCtx.criteria = criteria

    if (result.length == 0)
      None
    else if (result.length > 1) {
      logger.warn ("There are more than 1 records as the result, please check your query clause. mapping: " + orm.getClass)
      Some(result(0))
    }
    else
      Some(result(0))
  }

  /**
   * Loads every object of one mapping at one tree level and attaches them to parentEntities, which
   * is keyed by joint value and is null at the top. chainPart gives the parent field that receives
   * the children and the joint field; it is null only when called from doNamedQuery. Returns this
   * level's objects.
   */
  private def doNamedQueryBatch(session: SqlSession, orm: YangMappingQueryDSL, parentEntities: Map[Any, YangObj], apiCtx: ApiContext, chainPart: ChainPart): Seq[YangObj] = {
    // The mapping context is replaced for this level and reinstated in the finally block, so a
    // recursive call for a child does not leave its SQL unit and ApiContext in place for the
    // parent.
    val currMappingContext = OrMappingContext.getMappingContext
    try {
      OrMappingContext.initMappingContext
      var entities: Seq[YangContainerObj] = null

      // The SQL is built from the current criteria, which buildCriteriaViaJoint may already have
      // narrowed to the parents' joint values.
      val parsedSql = SqlBuilderQuery.build(orm, apiCtx)
      OrMappingContext.setSqlUnit(parsedSql.sqlUnit)
      OrMappingContext.setApiContext(apiCtx)

      var resultCount = 0
      val criteria =
        if (apiCtx == null) null
        else apiCtx.criteria
      entities =
      // Leaf containers are fetched as rows with filter, sort and paging from the criteria; other
      // containers run no query and only hold their children.
      if (parsedSql.isLeafContainer) {
        logger.debug(s"doNamedQuery(), class: ${orm._mappingClass.getName} is not a leaf container")
        val clazz = orm._mappingClass.asInstanceOf[Class[YangContainerObj]]
        val filterable = if (criteria == null) null else criteria.filterable
        val sortable = if (criteria == null) null else criteria.sortable
        val pageable = if (criteria == null) null else criteria.pageable
        val resultTuple = query[YangContainerObj](session, parsedSql.paramMapping, clazz, filterable, sortable, pageable)
        // query returns the total row count when paging is on and -1 otherwise;
        // mappingResultToParent may write this value into the parent's size attribute.
        resultCount = resultTuple._2
        mappingResultToParent(resultTuple._1, resultCount, parentEntities, chainPart)
        resultTuple._1
      } else {
        logger.debug(s"doNamedQuery(), class: ${orm._mappingClass.getName} is not a leaf container")
        val jointField = if (chainPart == null) null else chainPart._jointField

        val objs =
          // Creates one empty instance per parent, each carrying the parent's joint value as a
          // dynamic attribute under the joint alias, so a later joint lookup on this instance can
          // find it through getDynamicAttrValue.
          if (parentEntities == null) {
            val instance: YangContainerObj = orm._mappingClass.newInstance()
            Seq(instance)
          }
          else {
            val buf = new ArrayBuffer[YangContainerObj]
            parentEntities.foreach(r => {
              val instance: YangContainerObj = orm._mappingClass.newInstance()
              val pEntity = r._2
              if (jointField != null) {
                val jointValue = pEntity.get(jointField.field)
                instance.setDynamicAttrValue(jointField._as, jointValue)
              }
              buf += instance
              // parentEntities is non-null only in recursive calls, where chainPart is always set,
              // so the mapping name is available here.
              pEntity.upsert(chainPart._mapping, instance)
            })
            buf
          }
        resultCount = objs.length
        objs
      }

      // Cascade parts load before list parts, and both only when this level produced objects,
      // because buildCriteriaViaJoint reads the schema of the first parent.
      if (entities.length > 0) {
        doCascadeQuery(session, entities, parsedSql, apiCtx, parsedSql.isLeafContainer)
        doListQuery(session, entities, parsedSql, apiCtx, parsedSql.isLeafContainer)
      }
      entities
    }
    finally {
      // restore mapping context
      OrMappingContext.setMappingContext(currMappingContext)
    }
  }

  /**
   * Spreads the rows of one child query over the parents. Each row's joint value, read under the
   * joint alias from a schema attribute or else a dynamic attribute, selects the parent. The row
   * is then upserted into that parent under the mapping name. Example: parents keyed 1 and 2 with
   * rows whose alias values are 1, 1 and 2 upsert into parent 1 twice and into parent 2 once. A
   * value that matches no parent raises YangMappingException.
   */
  private def mappingResultToParent(result: Seq[YangContainerObj], resultCount: Int, parentEntities: Map[Any, YangObj], chainPart: ChainPart) = {
    if (result.length > 0 && parentEntities != null && parentEntities.size > 0) {
      val mapping = chainPart._mapping
      val jointField = chainPart._jointField
      val sizeAttr:String = "size"

      // The size attribute is checked once, on the first parent's schema, and that answer is
      // applied to all parents.
      val hasSizeAttr = parentEntities.values.head.schemaInfo.getAttrInfoByPath(sizeAttr) != null
      result.foreach(r => {
        val jointValue = {
          if (jointField == null) NULL_VALUE
          else {
            val cField = jointField._as
            val hasAttr = r.schemaInfo.getAttrInfoByPath(cField) != null
            if (hasAttr) r.get(cField)
            else r.getDynamicAttrValue(cField)
          }
        }
        if (parentEntities.contains(jointValue)) {
          val pEntity = parentEntities(jointValue)

          // add 'size' field, if needed
          if (hasSizeAttr) {
            // Size is written only while it is still null, so the first row for a parent sets it
            // and later rows leave it unchanged.
            val size = pEntity.get(sizeAttr)
            if (size == null)
              pEntity.upsert(sizeAttr, resultCount)
          }

          pEntity.upsert(mapping, r)
        }
        else throw new YangMappingException(s"There isn't $jointValue in parent entities,${parentEntities.values.toSeq(0).getClass}")
      })
    }
  }

  /**
   * Returns the criteria in force before any change, so callers can still read filter values from
   * the parent query and put them back once the child has run. The child works on a copy.
   */
  private def buildCriteriaViaJoint(parentEntities: Seq[YangContainerObj], chainPart: ChainPart, apiCtx: ApiContext, parentIsLeafContainer: Boolean): Criteria = {
    val parentCriteria = apiCtx.criteria

    // unset criteria
    if (parentIsLeafContainer) {
      // Below a leaf container the child starts from empty criteria, so the parent's filter, sort
      // and paging do not reach the child table. Below a non-leaf container it gets a copy
      // instead.
      apiCtx.criteria = Criteria()
    } else if (parentCriteria != null) {
      apiCtx.criteria = parentCriteria.copy()
    }

    /* merge filters */
    val jointField = chainPart._jointField
    if (jointField != null) {
      val valueArr = new ArrayBuffer[Object]
      val pField = jointField.field

      if (parentEntities != null) {
        // parentEntities(0) throws on an empty sequence; doNamedQueryBatch reaches this only when
        // it has objects.
        val hasAttr = parentEntities(0).schemaInfo.getAttrInfoByPath(pField) != null
        var jointValue: Object = null
        parentEntities.foreach(entity => {
          if (hasAttr)
            jointValue = entity.get(pField)
          else {
            jointValue = entity.getDynamicAttrValue(pField)
            //-- get jointValue from filter, which just like "where _t1.id = 1"
            if (jointValue == null) {
              // If an instance has no dynamic value, the parent query's filter on the same field
              // supplies it; for example, a parent filtered by id = 1 yields 1.
              val filterable = if (parentCriteria == null) null else parentCriteria.filterable
              if (filterable  != null) {
                val filter = filterable.getFilter(jointField.field)
                if (filter != null)
                  jointValue = filter.value
              }
            }
          }

          if (jointValue != null)
            // Null values are skipped, so the in-list can be shorter than the parent list, or
            // empty.
            valueArr += jointValue
        })
      }

      // The filter goes on the child's alias of the joint field; for example, parents with ids 3
      // and 8 and alias parentId add "parentId in [3, 8]".
      apiCtx.addFilter(Expression(jointField._as, "in", valueArr))
    }

    parentCriteria
  }

  /**
   * For each list chain part, narrows the criteria to the parents' joint values, keys the parents
   * by those values and loads the child level in one recursive batch.
   */
  private def doListQuery(session: SqlSession, parentEntities: Seq[YangContainerObj], parsedSql: ParsedSql, apiCtx: ApiContext, parentIsLeafContainer: Boolean) = {
    val listParts = parsedSql.listChain

    // list query
    listParts.foreach(list => {
      val originalCriteria = buildCriteriaViaJoint(parentEntities, list, apiCtx, parentIsLeafContainer)
      val listOrm = list.orm.asInstanceOf[YangMappingQueryDSL]
      logger.debug(s"doListQuery(), list mapping: ${listOrm.getClass.getName}")

      var listParentEntities: Map[Any, YangContainerObj] = null
      if (parentEntities != null && parentEntities.length > 0) {
        val jointField = list._jointField
        // Without a joint field, child rows cannot be told apart by parent, so only a single
        // parent is allowed, stored under NULL_VALUE.
        if (jointField == null) {
          if (parentEntities.length > 1)
            throw new YangMappingException (s"There are more than 1 records, and jointField is needed.")
          else listParentEntities = Map(NULL_VALUE->parentEntities(0))
        }
        else {
          listParentEntities = Map()
          val pField = jointField.field
          val hasAttr = parentEntities(0).schemaInfo.getAttrInfoByPath(pField) != null
          parentEntities.foreach(entity => {
            var jointValue: Object = null
            if (hasAttr)
              jointValue = entity.get(pField)
            else jointValue = entity.getDynamicAttrValue(pField)

            // Same fallback to the parent filter as in buildCriteriaViaJoint, but a value that is
            // still null is an error here, since the parent could not be keyed.
            if (jointValue == null) {
              val filterable = if (originalCriteria == null) null else originalCriteria.filterable
              if (filterable != null) {
                val filter = filterable.getFilter(jointField.field)
                if (filter != null)
                  jointValue = filter.value
              }
            }

            if (jointValue == null) {
              throw new YangMappingException (s"joint value is null, mapping: ${listOrm.getClass.getName}")
            }

            // Parents that share one joint value collapse into one key, and the later parent
            // replaces the earlier one.
            listParentEntities = listParentEntities + (jointValue -> entity)
          })
        }

        // The recursion reuses apiCtx, whose criteria now holds the "in" filter for this chain
        // part.
        doNamedQueryBatch(session, listOrm, listParentEntities, apiCtx, list)
      }
      // the next child starts from this level's criteria, not this child's join filter
      apiCtx.criteria = originalCriteria
    })
  }

  /**
   * Mirrors doListQuery for cascade chain parts, with the same keying rules and criteria restore;
   * doNamedQueryBatch runs it first.
   */
  private def doCascadeQuery(session: SqlSession, parentEntities: Seq[YangContainerObj], parsedSql: ParsedSql, apiCtx: ApiContext, parentIsLeafContainer: Boolean) = {
    val cascadeParts = parsedSql.cascadeChain

    // cascade query
    cascadeParts.foreach(cascade => {
      val originalCriteria = buildCriteriaViaJoint(parentEntities, cascade, apiCtx, parentIsLeafContainer)
      val cascadeOrm = cascade.orm.asInstanceOf[YangMappingQueryDSL]
      logger.debug(s"doCascadeQuery(), cascade mapping: ${cascadeOrm.getClass.getName}")

      var cascadeParentEntities: Map[Any, YangContainerObj] = null
      if (parentEntities != null && parentEntities.length > 0) {
        val jointField = cascade._jointField
        if (jointField == null) {
          if (parentEntities.length > 1)
            throw new YangMappingException (s"There are more than 1 records, and jointField is needed.")
          else
            cascadeParentEntities = Map(NULL_VALUE->parentEntities(0))
        }
        else {
          cascadeParentEntities = Map()
          val pField = jointField.field
          val hasAttr = parentEntities(0).schemaInfo.getAttrInfoByPath(pField) != null
          parentEntities.foreach(entity => {
            var jointValue: Object = null
            if (hasAttr)
              jointValue = entity.get(pField)
            else jointValue = entity.getDynamicAttrValue(pField)

            if (jointValue == null) {
              val filterable = if (originalCriteria == null) null else originalCriteria.filterable
              if (filterable != null) {
                val filter = filterable.getFilter(jointField.field)
                if (filter != null)
                  jointValue = filter.value
              }
            }

            if (jointValue == null) {
              throw new YangMappingException(s"joint value is null, mapping: ${cascadeOrm.getClass.getName}")
            }

            cascadeParentEntities = cascadeParentEntities + (jointValue -> entity)
          })
        }

        doNamedQueryBatch(session, cascadeOrm, cascadeParentEntities, apiCtx, cascade)
      }
      // Restores this level's criteria before the next cascade part builds its own joint filter.
      apiCtx.criteria = originalCriteria
    })
  }

  /**
   * Binds the parameters of the generated SQL, runs it through the fixed MyBatis statements and
   * returns the rows with a count.
   */
  private def query[T](session: SqlSession, paramMapping: ParamMapping, clazz: Class[T], filterable: Filterable,
                       sortable: Sortable, pageable: Pageable): (Seq[T], Int) = {
    var fullSql = paramMapping.sql
    var paramMap: Map[String, Any] = Map()
    paramMapping.paramItems.foreach(item => {
      // An ArrayBuffer value comes from an "in" expression. One element binds as a plain value,
      // several elements expand the placeholder, and an empty buffer adds no parameter.
      if (item.value.isInstanceOf[ArrayBuffer[Any]]) {
        val arr = item.value.asInstanceOf[ArrayBuffer[Any]]
        if (arr.length > 0) {
          if (arr.length == 1)
            paramMap = paramMap + (item.path -> arr(0))
          else {
            //'in' expression
            val startIndex = fullSql.indexOf("#{" + item.path)

            // The jdbc type text lies between the first comma after the placeholder start and its
            // closing brace. For example, "#{ids,jdbcType=BIGINT}" with values 4 and 9 becomes
            // "#{ids0,jdbcType=BIGINT},#{ids1,jdbcType=BIGINT}", bound as ids0 = 4 and ids1 = 9.
            val commaIndex = fullSql.indexOf(",", startIndex + 1)
            val endIndex = fullSql.indexOf("}", startIndex + 1)
            val jdbcType = fullSql.substring(commaIndex + 1, endIndex)

            val strBuilder = new StringBuilder

            for (index <- 0 until arr.length) {
              val paramValue = arr(index)
              strBuilder.append("#{" + item.path + index + "," + jdbcType + "}")
              paramMap = paramMap + ((item.path + index) -> paramValue)

              if (index != arr.length -1) {
                strBuilder.append(",")
              }
            }

            // String.replace swaps every occurrence of this exact placeholder text, not just the
            // first.
            val originalPlaceHolder = fullSql.substring(startIndex, endIndex + 1)
            fullSql = fullSql.replace(originalPlaceHolder, strBuilder.toString())
          }
        }
      } else {
        // Scalar values pass through wrapValue before binding.
        paramMap = paramMap + (item.path -> item.wrapValue(item.value))
      }
    })

    // The whole statement text travels as a parameter, so the mapped statements receive it through
    // easyRestParamSql.
    paramMap = paramMap + (EASY_REST_PARAM_SQL -> fullSql)
    // Without a positive page size, all rows are returned and the count is reported as -1.
    if (pageable == null || pageable.pageSize <= 0) {
      (session.selectList[T](EASY_REST_QUERY, paramMap.asJava).asScala, -1)
    }
    else {
      // RowBounds makes MyBatis skip offset rows and return at most pageSize rows.
      val rb = new RowBounds(pageable.offset, pageable.pageSize)
      val result = session.selectList[T](EASY_REST_QUERY, paramMap.asJava, rb).asScala

      // The count query wraps the same SQL and reuses the same bound parameters, so it counts
      // every match regardless of the page; for example, 45 matches with page size 10 still give
      // 45.
      val countSql = this.buildCountSql(fullSql)
      paramMap = paramMap + (EASY_REST_PARAM_SQL -> countSql)

      val countMap = session.selectOne[ju.Map[Any, Any]](EASY_REST_QUERY_COUNT, paramMap.asJava)
      // The count column c is read as a Long and narrowed to Int.
      val count = countMap.get("c").asInstanceOf[Long].toInt
      (result, count)
    }
  }

  /**
   * The derived table gets the alias count_tb because SQL databases generally require a subquery
   * in FROM to be named.
   */
  private def buildCountSql(sql: String) = s"select count(*) as c from ($sql) count_tb"
}

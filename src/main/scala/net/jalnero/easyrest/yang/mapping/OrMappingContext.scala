/*
 * Holds one OrMappingContext per thread, carrying the current SqlUnit and ApiContext so mapping
 * code on that thread can reach them without passing them along. initMappingContext must run on
 * the thread before any getter or setter that reads the fields.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.mapping.helper.SqlUnit

class OrMappingContext {
    var sqlUnit: SqlUnit = _
    var apiContext: ApiContext = _
}

object OrMappingContext {
    private val threadLocal = new ThreadLocal[OrMappingContext]

    def initMappingContext = setMappingContext(new OrMappingContext())

    def getMappingContext =  threadLocal get

    def setMappingContext( ctx: OrMappingContext ) = threadLocal set( ctx )

    /**
     * Throws NullPointerException if this thread never set a context.
     */
    def getSqlUnit =  threadLocal.get.sqlUnit

    def setSqlUnit( unit: SqlUnit ) = threadLocal.get.sqlUnit = unit

    def getApiContext = threadLocal.get().apiContext

    def setApiContext( apiContext: ApiContext ) = threadLocal.get().apiContext = apiContext
}

/*
 * Mixes in a logger and converts any throwable into an EasyRestRuntimeException, returning
 * existing ones unchanged.
 */
package net.jalnero.easyrest.yang.mapping.helper

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.exception.EasyRestRuntimeException

trait YangMappingSupport extends LazyLogging {

    def wrapException(ex: Throwable): EasyRestRuntimeException = {
        ex match {
            // Returned as is, so repeated calls never nest wrappers.
            case e: EasyRestRuntimeException => e
            case _ => new EasyRestRuntimeException(ex)
        }
    }
}

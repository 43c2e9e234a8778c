/*
 * Runtime exception for YANG mapping failures; each auxiliary constructor sets whichever of
 * message or cause is omitted to null.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.exception.EasyRestRuntimeException

class YangMappingException (message: String, throwable: Throwable)
  extends EasyRestRuntimeException(message, throwable) {

  def this(message: String) = this(message, null)
  def this(ex: Throwable) = this(null, ex)
}

package net.jalnero.easyrest.exception

/**
 * The runtime exception of the framework. The cause-only form keeps the message null, as
 * YangMappingException's cause-only form does.
 */
class EasyRestRuntimeException(message: String, cause: Throwable) extends RuntimeException(message, cause) {

  def this(message: String) = this(message, null)

  def this(cause: Throwable) = this(null, cause)
}

/*
 * Picks the MyBatis type handler used to store and read each JNC YANG value class. getTypeHandler
 * tests the class against the YANG types in a fixed order, returns a new handler for the first
 * match and throws for anything else. Each handler is an empty subclass of a stock MyBatis
 * handler, so all JDBC reading and writing comes from that base class; the subclasses only give
 * each YANG type its own handler class.
 */
package net.jalnero.easyrest.persistence

import com.tailf.jnc._
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import org.apache.ibatis.`type`._

object YangBuiltInTypeHandlers {
  def getTypeHandler(clazz: Class[_]): BaseTypeHandler[_] = {
    // isAssignableFrom also matches subclasses, so a class extending one of these YANG types gets
    // that type's handler, and the first matching branch wins.
    if (classOf[YangBinary].isAssignableFrom(clazz)) {
      new YangBinaryTypeHandler
    } else if (classOf[YangBits].isAssignableFrom(clazz)) {
      new YangBitsTypeHandler
    } else if (classOf[YangBoolean].isAssignableFrom(clazz)) {
      new YangBooleanTypeHandler
    } else if (classOf[YangDecimal64].isAssignableFrom(clazz)) {
      new YangDecimal64TypeHandler
    } else if (classOf[YangEmpty].isAssignableFrom(clazz)) {
      new YangEmptyTypeHandler
    } else if (classOf[YangEnumeration].isAssignableFrom(clazz)) {
      new YangEnumerationTypeHandler
    } else if (classOf[YangIdentityref].isAssignableFrom(clazz)) {
      new YangIdentityrefTypeHandler
    } else if (classOf[YangInt8].isAssignableFrom(clazz)) {
      new YangInt8TypeHandler
    } else if (classOf[YangInt16].isAssignableFrom(clazz)) {
      new YangInt16TypeHandler
    } else if (classOf[YangInt32].isAssignableFrom(clazz)) {
      new YangInt32TypeHandler
    } else if (classOf[YangInt64].isAssignableFrom(clazz)) {
      new YangInt64TypeHandler
    } else if (classOf[YangUInt8].isAssignableFrom(clazz)) {
      new YangUInt8TypeHandler
    } else if (classOf[YangUInt16].isAssignableFrom(clazz)) {
      new YangUInt16TypeHandler
    } else if (classOf[YangUInt32].isAssignableFrom(clazz)) {
      new YangUInt32TypeHandler
    } else if (classOf[YangUInt64].isAssignableFrom(clazz)) {
      new YangUInt64TypeHandler
    } else if (classOf[YangString].isAssignableFrom(clazz)) {
      new YangStringTypeHandler
    } else if (classOf[YangUnion].isAssignableFrom(clazz)) {
      new YangUnionTypeHandler
    }
    else {
      // Any class outside the seventeen listed types ends here.
      throw new EasyRestRuntimeException("Unsupported yang type: " + clazz)
    }
  }

  class YangBinaryTypeHandler extends StringTypeHandler
  class YangBitsTypeHandler extends StringTypeHandler
  class YangBooleanTypeHandler extends BooleanTypeHandler
  class YangDecimal64TypeHandler extends BigDecimalTypeHandler
  class YangEmptyTypeHandler extends StringTypeHandler
  class YangEnumerationTypeHandler extends StringTypeHandler
  class YangIdentityrefTypeHandler extends StringTypeHandler
  class YangInt8TypeHandler extends ByteTypeHandler
  class YangInt16TypeHandler extends ShortTypeHandler
  class YangInt32TypeHandler extends IntegerTypeHandler
  class YangInt64TypeHandler extends LongTypeHandler
  /**
   * Unsigned types use the next wider signed handler because their top values overflow the signed
   * type of the same width. UInt32 reaches 4294967295, which is above Int's 2147483647, so it uses
   * the Long handler, and UInt64 needs BigInteger.
   */
  class YangUInt8TypeHandler extends ShortTypeHandler
  class YangUInt16TypeHandler extends IntegerTypeHandler
  class YangUInt32TypeHandler extends LongTypeHandler
  class YangUInt64TypeHandler extends BigIntegerTypeHandler
  class YangStringTypeHandler extends StringTypeHandler
  class YangUnionTypeHandler extends StringTypeHandler

}

// Stand-in for outside code: replaces the YANG built-in type classes of com.tailf.jnc
// (the JNC NETCONF client library, not available from any registry). The project only
// uses these as types (classOf[..].isAssignableFrom), so they carry no members; classes
// generated from YANG models extend them to mark their built-in type.
package com.tailf.jnc

class YangBinary
class YangBits
class YangBoolean
class YangDecimal64
class YangEmpty
class YangEnumeration
class YangIdentityref
class YangInt8
class YangInt16
class YangInt32
class YangInt64
class YangUInt8
class YangUInt16
class YangUInt32
class YangUInt64
class YangString
class YangUnion

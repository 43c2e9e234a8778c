/*
 * Defines two custom JSON media types and registers each with spray's MediaTypes registry.
 */
package net.jalnero.easyrest.yang.mimetype

import spray.http.{MediaTypes, MediaType}

object YangMediaType {
    val YangDataMediaType = MediaType.custom("application/yang.data+json")
    // Registration runs once, when this object is first accessed.
    MediaTypes.register(YangDataMediaType)

    val YangApiMediaType = MediaType.custom("application/yang.api+json")
    MediaTypes.register(YangApiMediaType)
}

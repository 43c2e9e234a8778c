/*
 * Stand-in for the platform's role service, which decides whether a principal holds a permission.
 * That service is not part of this server; this stand-in grants every permission to the principal
 * that the route has already authenticated.
 */
package net.jalnero.easyrest.rest

import spray.routing.RequestContext

trait RoleService {

  /**
   * The check for authorize(...): placed after authenticate, it grants the authenticated principal.
   */
  def rbac(permissions: String*): RequestContext => Boolean = _ => true
}

/*
 * Authenticates a username and password against Keystone, then requests the tenant list through
 * the same client once its token is set.
 */
package net.jalnero.easyrest.auth

import com.woorea.openstack.keystone.api._
import com.woorea.openstack.keystone.model.authentication.UsernamePassword
import com.woorea.openstack.keystone._

class KeystoneAuthUtil {

  def auth(username: String, password: String): String = {
    val keystone = new Keystone("")
    val authentication = new UsernamePassword(username, password)
    val access = keystone.execute(new Authenticate(authentication));
    // The token goes on this client before the tenant request below runs on it.
    val token = keystone.token(access.getToken().getId())
    val tenantsResource = new TenantsResource(keystone);
    val tenants = keystone.execute(new tenantsResource.List());
    null
  }
}

/*
 * Handles GET on js-ui-base/logout by invalidating the session named in the first JSESSIONID
 * cookie, if the request has one, then answering with a 302 Found redirect to a fixed logout page.
 */
package net.jalnero.easyrest.rest

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.session.SessionManager
import spray.http.StatusCodes.Found
import spray.http.Uri

trait LogoutRouting extends EasyRestRoutingDSL with LazyLogging {
  val logoutRouting =
      get {
        path("js-ui-base" / "logout") {
          ctx =>
            var found = false

            // invalidate only the first session cookie of the request
            for (cookie <- ctx.request.cookies if !found) {
              if (cookie.name == "JSESSIONID") {
                found = true
                SessionManager.invalidateSession(cookie.content)
              }
            }

            // The redirect is sent even when no session cookie was found.
            ctx.redirect(Uri("/mainui/unsecured/logout.jsp"), Found)
        }
      }
}

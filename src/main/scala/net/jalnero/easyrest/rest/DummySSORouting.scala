/*
 * Serves GET mainui/sso with fixed session cookie values and checks no credentials. When a
 * returnUrl cookie arrives, it sets JSESSIONID and JSESSIONIDSSO cookies and redirects to the
 * decoded return URL. Without that cookie, it reports a fixed JSON user, but only if both session
 * cookies are present.
 */
package net.jalnero.easyrest.rest

import java.net.{URLDecoder, URLEncoder}

import com.typesafe.scalalogging.LazyLogging
import spray.http.HttpHeaders.{Location, `Set-Cookie`}
import spray.http._

trait DummySSORouting extends EasyRestRoutingDSL with LazyLogging {

    val dummySSORouting =
        get {
            path("mainui" / "sso") {
                optionalCookie("returnUrl") { returnUrlCookie =>
                    optionalCookie("JSESSIONID") { sessionCookie =>
                        optionalCookie("JSESSIONIDSSO") { ssoCookie =>

                            // The returnUrl cookie picks the branch: absent means a status query,
                            // present means a login round trip.
                            if (returnUrlCookie.isEmpty) {
                                //-- already logged in, return user name
                                if (!sessionCookie.isEmpty && !ssoCookie.isEmpty) {
                                    // Only the presence of both cookies is tested, not their
                                    // values.
                                    complete(HttpEntity(ContentTypes.`application/json`, """{"id": 0, "name": "super"}"""))
                                } else {
                                    // Missing either session cookie still gives a 200 response,
                                    // just with an empty body.
                                    complete("")
                                }

                            } else {

                                //-- set session cookies and redirect to the return url
                                val returnUrl = URLDecoder.decode(returnUrlCookie.get.content, "UTF-8")

                                //-- create dummy sessions
                                val sessionId = "DUMMY_SESSION_ID"
                                val sessionIdSSO = "DUMMY_SESSION_ID_SSO"

                                // Path / makes the browser send both cookies to every route on the
                                // host, including this one on later status queries.
                                val sessionCookie = HttpCookie("JSESSIONID", URLEncoder.encode(sessionId, "UTF-8"), path = Some("/"))
                                val sessionCookieSSO = HttpCookie("JSESSIONIDSSO", URLEncoder.encode(sessionIdSSO, "UTF-8"), path = Some("/"))

                                // Responds with 302 Found, and Location sends the browser to
                                // returnUrl. A malformed percent escape makes URLDecoder.decode
                                // throw, and a decoded value that is not a valid URI makes Uri
                                // throw, so neither case redirects.
                                complete(StatusCodes.Found, List(Location(Uri(returnUrl)), `Set-Cookie`(sessionCookie), `Set-Cookie`(sessionCookieSSO)), HttpEntity.Empty)
                            }
                        }
                    }
                }
            }
        }

}

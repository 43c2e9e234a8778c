/*
 * Authenticates Spray requests through a single sign-on identity provider and yields a
 * UserPrincipal. The companion wraps the authenticator in an AuthMagnet for use in routes. A
 * request that already carries a principal passes straight through. Otherwise the JSESSIONID and
 * JSESSIONIDSSO cookies are checked with the provider, and a success is stored as a new session.
 * With no principal, the client is redirected to the provider with a returnUrl cookie, and a
 * CredentialsMissing rejection is returned.
 */
package net.jalnero.easyrest.auth

import java.net.URLEncoder

import com.typesafe.config.ConfigFactory
import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import net.jalnero.easyrest.sesmgt.yang.{Session, UserPrincipal}
import net.jalnero.easyrest.session.SessionImplicits._
import net.jalnero.easyrest.session.SessionManager
import spray.http.HttpHeaders._
import spray.http._
import spray.routing.AuthenticationFailedRejection._
import spray.routing._
import spray.routing.authentication.{Authentication, ContextAuthenticator}
import spray.routing.directives.AuthMagnet
import spray.routing.directives.BasicDirectives.extract
import spray.routing.directives.FutureDirectives.onSuccess

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.{ExecutionContext, Future}

object SSOAuthenticator {

  def apply()(implicit executor: ExecutionContext): AuthMagnet[UserPrincipal] =
    // The authenticator is itself a function of the request context, so extract runs it on the
    // request and onSuccess waits for its Future.
    new AuthMagnet(extract(new SSOAuthenticator()).flatMap(onSuccess(_)))

}

class SSOAuthenticator(implicit val executionContext: ExecutionContext)
  extends ContextAuthenticator[UserPrincipal] with LazyLogging {

  /**
   * Read when the authenticator is built, so a missing easy-rest.sso key fails construction rather
   * than a request.
   */
  val ssoConfig = ConfigFactory.load().getObject("easy-rest").toConfig.getObject("sso").toConfig

  val protocol  = ssoConfig.getString("protocol")
  val idpPath   = ssoConfig.getString("idppath")
  val returnPath= ssoConfig.getString("returnpath")
  val idpHost   = ssoConfig.getString("idphost")

  override def apply(reqCtx: RequestContext) : Future[Authentication[UserPrincipal]] = {

    if (reqCtx.isAuthenticated) {
      return Future {Right(reqCtx.principal)}
    }

    authenticate(reqCtx).map {
      case Some(principal) => Right(principal)
      case None => {
        val host = getHostByHeader(reqCtx) match {
          case Some(host) => host
          case None =>
            // Thrown inside map, so the returned Future fails rather than the call itself.
            throw new EasyRestRuntimeException("Host attribute was not found in header, "+
                                               "please check your nginx's proxy configuration")
        }

        val returnUrl = protocol + "://"+host+returnPath
        val idpUrl = protocol + "://"+host+idpPath

        // Redirect to the identity provider, remembering the return url in a cookie
        val cause = CredentialsMissing
        // The value is URL-encoded, scoped to /mainui, readable from scripts and sent without TLS
        // as well.
        val cookie = HttpCookie("returnUrl",URLEncoder.encode(returnUrl, "UTF-8"),
          path=Some("/mainui"), secure=false, httpOnly = false)

        // The response is completed with the 302 here, and the rejection below still carries the
        // same Set-Cookie header.
        reqCtx.complete(HttpResponse(
          StatusCodes.Found, HttpEntity.Empty,
          List(Location(Uri(idpUrl)), `Set-Cookie`(cookie))
        ))

        Left(
          AuthenticationFailedRejection(
            cause, List(`Set-Cookie`(cookie))
          )
        )
      }
    }
  }

  /**
   * Scans headers in order and stops at the first one named exactly "Host"; an absent header gives
   * None.
   */
  private def getHostByHeader(reqCtx: RequestContext) : Option[String] = {
    var host:String = null
    val headers = reqCtx.request.headers
    var index = 0

    while (index < headers.length && host == null){
      headers(index).name match {
        case "Host" => host = headers(index).value
        case _ =>
      }
      index = index + 1
    }

    if (host == null) None
    else Some(host)
  }

  def authenticate(reqCtx: RequestContext) : Future[Option[UserPrincipal]] = {
    val req = reqCtx.request
    val cookies = req.cookies

    // For a repeated cookie name the last one wins, and both values must be non-empty to contact
    // the provider.
    var sesId, ssoId:String = null

    for ( cookie <- cookies){
      cookie.name match {
        case "JSESSIONID"    => sesId = cookie.content;
        case "JSESSIONIDSSO" => ssoId = cookie.content;
        case _ =>
      }
    }

    Future {
      if (sesId != null && !sesId.equals("") &&
          ssoId != null && !ssoId.equals("")) {

        // the provider's host comes from the settings, never from the request's Host header
        val idpUrl = protocol + "://"+idpHost+idpPath

        // A null result means the provider did not accept these ids.
        val principal = SSOClientHelper.auth(sesId, ssoId, idpUrl)
        if (principal == null) {
          None
        } else {
          // A session is registered only after a successful check, holding both ids and the
          // principal.
          SessionManager.createSession(
            new Session().sesId(sesId).ssoId(ssoId).userPrincipal(principal))
          Some(principal)
        }
      } else {
        None
      }
    }
  }
}

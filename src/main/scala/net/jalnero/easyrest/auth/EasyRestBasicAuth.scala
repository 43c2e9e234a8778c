package net.jalnero.easyrest.auth

import java.security.MessageDigest

import com.typesafe.config.ConfigFactory
import scala.concurrent.{ExecutionContext, Future}
import scala.concurrent.ExecutionContext.Implicits.global
import spray.routing.RequestContext
import spray.routing.authentication._

import net.jalnero.easyrest.session.SessionImplicits._
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal

class EasyRestBasicAuth()(implicit val executionContext: ExecutionContext) extends ContextAuthenticator[UserPrincipal] {
  // the password of the built-in user super; empty refuses every password
  private val superPassword = ConfigFactory.load().getString("easy-rest.super-password")

  def innerUserPassAuthenticator(userPass: Option[UserPass]): Future[Option[UserPrincipal]] =
    Future {
      // optionally do everything else which makes up your user authentication logic,
      // like fetching a User instance from an in-memory cache or a key-value store or a SQL database
      if (userPass.exists(up => up.user == "super" && superPassword.nonEmpty &&
          MessageDigest.isEqual(up.pass.getBytes("UTF-8"), superPassword.getBytes("UTF-8"))))
        Some(new UserPrincipal().id(1).name("super")) // the authenticated User instance
      else None
    }

  val basicAuthenticator = BasicAuth(innerUserPassAuthenticator(_), realm = "Space Realm")

  override def apply(reqCtx: RequestContext): Future[Authentication[UserPrincipal]] = {
    val isTestEnv = (System.getProperty("easy-rest.mode") == "test")
    if (isTestEnv) {
      // return a already authed super user
      Future{Right(new UserPrincipal().id(1).name("super"))}
    }
    else if (reqCtx.isAuthenticated) {
      Future{Right(reqCtx.principal)}
    }
    else
      basicAuthenticator(reqCtx)
  }
}

object EasyRestBasicAuth {
  import scala.concurrent.ExecutionContext.Implicits.global
  def apply() = new EasyRestBasicAuth()
}

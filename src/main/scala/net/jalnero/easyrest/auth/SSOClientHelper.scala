/*
 * Sends a GET with the JSESSIONID and JSESSIONIDSSO cookies to the given URL and converts the JSON
 * reply into a UserPrincipal. One shared actor system drives the pipeline, and auth blocks its
 * caller for up to the five-second timeout.
 */
package net.jalnero.easyrest.auth

import akka.actor.ActorSystem
import com.typesafe.scalalogging.LazyLogging
import spray.client.pipelining._
import spray.http.{HttpCookie, HttpHeaders, HttpRequest, HttpResponse}
import akka.util.Timeout
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}
import net.jalnero.easyrest.sesmgt.yang.{UserPrincipal, SesmgtJsonProtocol}
import spray.json._
import SesmgtJsonProtocol._

object SSOClientHelper extends LazyLogging {
  implicit val system = ActorSystem("sso-auth-client")
  implicit val timeout = new Timeout(5 seconds)

  import system.dispatcher

  val pipeline: HttpRequest => Future[HttpResponse] = sendReceive

  def auth(sesId: String, ssoId: String, url: String): UserPrincipal = {

    val sesCookie = HttpCookie("JSESSIONID", sesId)
    val ssoCookie = HttpCookie("JSESSIONIDSSO", ssoId)

    val responseFuture: Future[HttpResponse] = pipeline(Get(url).withHeaders(HttpHeaders.Cookie(ssoCookie), HttpHeaders.Cookie(sesCookie)))
    var principal: UserPrincipal = null
    try{
      val response = Await.result(responseFuture, timeout.duration)
      val responseStr = response.entity.asString
      // Only a trimmed body starting with an opening brace is parsed; anything else is logged as a
      // likely stale session.
      if(responseStr == null || !responseStr.trim.startsWith("{")){
        logger.error("the response str isn't correct, the session may be out of date.")
        principal = null
      } else {
        principal = responseStr.parseJson.convertTo[UserPrincipal]
      }
    }catch {
      // Timeouts, transport errors and JSON errors all land here, so callers get null instead of
      // an exception.
      case t: Throwable =>
        logger.error(t.getMessage, t)
        principal = null
    }
    principal
  }
}

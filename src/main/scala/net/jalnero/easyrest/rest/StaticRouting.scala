/*
 * Builds the static-content routes: index pages served only once the session directive and SSO
 * authentication pass, plain files from the static and slipstream public directories, a socket.io
 * script, a JSON list of plugins, and the streams REST API. StaticContentEnv resolves every path
 * once, from the easy-rest.rootpath system property and the easy-rest config block, and picks the
 * slipstream index when that directory exists on disk. Routes are chained with ~, so earlier
 * alternatives win, and index paths are tried before directory lookups.
 */
package net.jalnero.easyrest.rest

import java.io.File

import com.typesafe.config.ConfigFactory
import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.auth.SSOAuthenticator
import net.jalnero.easyrest.rest.plugins.ParadigmPluginMgt
import net.jalnero.easyrest.sesmgt.yang.UserPrincipal
import net.jalnero.easyrest.streams.spray.StreamsRestRoutes
import spray.http.HttpHeaders.RawHeader
import spray.routing.RoutingSettings

object StaticContentEnv {
  /**
   * This is null when the property is unset, and the interpolated paths below then contain the
   * text null.
   */
  val EASY_REST_ROOT_PATH = System.getProperty("easy-rest.rootpath")
  val STATIC_BASE_DIR = s"$EASY_REST_ROOT_PATH/static"

  val SLIPSTREAM_NAME = "slipstream"
  val SLIPSTREAM_ROOT = s"$EASY_REST_ROOT_PATH/$SLIPSTREAM_NAME"
  /**
   * Checked once when the object initialises, so a directory created later is not seen.
   */
  val SLIPSTREAM_EXIST = new File(SLIPSTREAM_ROOT).exists
  val SLIPSTREAM_PUBLIC = s"$SLIPSTREAM_ROOT/public"

  val PLUGIN_DIR_NAME = "installed_plugins"
  val SLIPSTREAM_PLUGIN_DIR = s"$SLIPSTREAM_PUBLIC/$PLUGIN_DIR_NAME"
  val SPACE_PLUGIN_DIR = s"$STATIC_BASE_DIR/js-ui-base/$PLUGIN_DIR_NAME"

  private val easyRestConfig = ConfigFactory.load().getObject("easy-rest").toConfig
  val PROTECTED_CTX = easyRestConfig.getString("protect-static-content")
  var PROTECTED_INDEX: String = null
  // serve the slipstream index page when slipstream is installed
  if (SLIPSTREAM_EXIST) {
    PROTECTED_INDEX = s"$SLIPSTREAM_ROOT/views/index.html"
  } else {
    PROTECTED_INDEX = s"$STATIC_BASE_DIR/$PROTECTED_CTX/index.html"
  }
}

trait StaticRouting extends EasyRestRoutingDSL with StreamsRestRoutes with EasyRestInstrumentDirective with LazyLogging {
  import StaticContentEnv._
  def serverStatic = {
    // The instrumenter needs the whole source, so files are not sent in chunks when instrumenting.
    implicit val settings = if (isInstrumentSet) RoutingSettings.default.copy(fileChunkingThresholdSize = 0) else RoutingSettings.default
    instrument(List("shadowfax/ext-lib",
                    "shadowfax/library/compressed")) {
      // The static base directory is tried first, so a file present in both trees is served from
      // there.
      getFromDirectory(STATIC_BASE_DIR) ~
      getFromDirectory(SLIPSTREAM_PUBLIC)
    }
  }

  def serverIndex = get {
    // The root and index.html serve PROTECTED_INDEX, which may be slipstream's page, while the
    // protected-context paths always serve the static copy.
    pathSingleSlash { indexRouting(PROTECTED_INDEX) } ~
        path("index.html") { indexRouting(PROTECTED_INDEX) } ~
        path(PROTECTED_CTX) { indexRouting(s"$STATIC_BASE_DIR/$PROTECTED_CTX/index.html") } ~
        path(PROTECTED_CTX / "index.html") { indexRouting(s"$STATIC_BASE_DIR/$PROTECTED_CTX/index.html") }
  }

  private def indexRouting(indexPath: String) = {
    import scala.concurrent.ExecutionContext.Implicits.global
    session() {
      authenticate(SSOAuthenticator()) { user: UserPrincipal =>
      respondWithHeaders(
          RawHeader("Pragma", "no-cache"),
          RawHeader("Cache-Control", "must-revalidate"),
          RawHeader("Cache-Control", "no-cache"),
          RawHeader("Cache-Control", "no-store")) {
        getFromFile(indexPath)
        }
      }
    }
  }

  val staticRouting = serverIndex ~ serverStatic ~
      path("socket.io" / "socket.io.js") {
        getFromFile(s"$STATIC_BASE_DIR/shadowfax/ext-lib/socket.io/socket.io.js")
      } ~
      path("plugins") {
        import spray.json._
        import plugins.ParadigmPluginJsonProtocol._
        complete(ParadigmPluginMgt.getPlugins().toJson.toString)
      } ~ streamsRestApiRouting
  }

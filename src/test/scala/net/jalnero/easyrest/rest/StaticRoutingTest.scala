/*
 * Serves files from a temporary root. The static folder wins over slipstream/public, and
 * /socket.io is answered from the shadowfax ext-lib folder. With instrumentation on, JavaScript is
 * wrapped with coverage code, except in excluded folders or for ?source requests. The plugins
 * route lists each installed_plugins folder that holds a plugin.json.
 */
package net.jalnero.easyrest.rest

import java.nio.file.{Files, Path}

import net.jalnero.easyrest.TestServer
import org.junit.Assert._
import org.junit.Test
import spray.json._

object StaticRoutingTest {
  /**
   * A root folder with static files, slipstream's public files and plugin folders, built before the
   * server starts because StaticContentEnv reads it once.
   */
  lazy val root: Path = {
    // Built once per JVM through the lazy val, so every test instance starts the server on the
    // same folder.
    val dir = Files.createTempDirectory("easy-rest-root")
    def write(path: String, text: String): Unit = {
      val file = dir.resolve(path)
      Files.createDirectories(file.getParent)
      Files.write(file, text.getBytes("UTF-8"))
    }
    write("static/js/both.js", "function s() { return 'static'; }")
    write("static/js/once.js", "function once(x) { return x + 1; }")
    write("static/js/source.js", "function src() { return 1; }")
    write("static/shadowfax/ext-lib/socket.io/socket.io.js", "var io = function() { return 1; };")
    write("static/shadowfax/library/compressed/lib.js", "function lib() { return 2; }")
    // 6000 generated functions, roughly 190 KB, so the presence of the last one, f5999, shows the
    // whole file came through.
    write("static/big.js", (0 until 6000).map(i => s"function f$i(x) { return x + $i; }\n").mkString)
    // Same relative path as static/js/both.js but with different text, to show which folder wins.
    write("slipstream/public/js/both.js", "function s() { return 'slipstream'; }")
    write("slipstream/public/js/only.txt", "slipstream only")
    write("static/js-ui-base/installed_plugins/space/plugin.json", """{"name": "space", "version": "1.0", "deps": ["a"], "ui": {"menu": true}}""")
    // A plugin folder without plugin.json, which the plugins list must leave out.
    write("static/js-ui-base/installed_plugins/empty/readme.txt", "no plugin here")
    write("slipstream/public/installed_plugins/slip/plugin.json", """{"name": "slip", "title": "Slip"}""")
    dir
  }
}

class StaticRoutingTest {
  TestServer.start("easy-rest.rootpath" -> StaticRoutingTest.root.toString, "easy-rest.client.instrument" -> "true")

  private def get(path: String) = TestServer.call("GET", path)
  /**
   * Instrumented output declares the _$jscoverage counters, and none of the files written above
   * contain that text.
   */
  private def instrumented(body: String) = body.contains("_$jscoverage")

  @Test def servesStaticThenSlipstreamThenSocketIo(): Unit = {
    assertEquals("slipstream only", get("/js/only.txt").body)
    // ?source=1 turns off instrumentation, so the raw static text can be compared.
    val both = get("/js/both.js?source=1")
    assertEquals(200, both.status)
    assertEquals("function s() { return 'static'; }", both.body)
    assertEquals("var io = function() { return 1; };", get("/socket.io/socket.io.js").body)
  }

  @Test def instrumentsEachJsUrlOnce(): Unit = {
    val first = get("/js/once.js")
    assertTrue(first.body, instrumented(first.body) && first.body.contains("/static/js/once.js"))
    // The second request for the same URL comes back uninstrumented.
    assertEquals("function once(x) { return x + 1; }", get("/js/once.js").body)
  }

  @Test def leavesExcludedFoldersAndSourceRequestsAsTheyAre(): Unit = {
    assertFalse(instrumented(get("/shadowfax/ext-lib/socket.io/socket.io.js").body))
    assertFalse(instrumented(get("/shadowfax/library/compressed/lib.js").body))
    assertFalse(instrumented(get("/js/source.js?source=1").body))
  }

  @Test def instrumentsAFileLargerThanOneChunkWhole(): Unit = {
    val big = get("/big.js")
    assertEquals(200, big.status)
    assertTrue(instrumented(big.body) && big.body.contains("function f5999(x)"))
  }

  @Test def listsEveryPluginWithItsFieldsAndRoot(): Unit = {
    val plugins = get("/plugins").body.parseJson.convertTo[List[JsObject]](DefaultJsonProtocol.listFormat(DefaultJsonProtocol.RootJsObjectFormat))
    // Compared as sets so the order of the list does not matter; each entry gains a root field of
    // installed_plugins/<folder>.
    assertEquals(
      Set("""{"name":"space","version":"1.0","deps":["a"],"ui":{"menu":true},"root":"installed_plugins/space"}""".parseJson,
          """{"name":"slip","title":"Slip","root":"installed_plugins/slip"}""".parseJson),
      plugins.toSet)
  }
}

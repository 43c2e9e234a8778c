/*
 * Boots the server once per JVM and calls it over loopback. start sets the properties, port and
 * super password, then boots the server and waits until it accepts a socket; later start calls do
 * nothing. call sends one request and collects status, headers and body, and basic builds the
 * Authorization pair that superUser uses.
 */
package net.jalnero.easyrest

import java.net.{HttpURLConnection, ServerSocket, Socket, URL}

import com.typesafe.config.ConfigFactory

import scala.io.Source

/**
 * Starts the server once in this JVM the way spray.Boot starts it, on a free loopback port, with
 * the given system properties; each test class runs in a JVM of its own.
 */
object TestServer {
  /**
   * Port 0 lets the OS pick a free port. The socket is closed at once so the server can bind that
   * port, and lazy keeps the number fixed.
   */
  lazy val port: Int = {
    val socket = new ServerSocket(0)
    try socket.getLocalPort finally socket.close()
  }

  private var started = false

  def start(properties: (String, String)*): Unit = synchronized {
    if (!started) {
      properties.foreach { case (key, value) => System.setProperty(key, value) }
      System.setProperty("easy-rest.server.port", port.toString)
      System.setProperty("easy-rest.super-password", superPassword)
      // The properties set above are read only after ConfigFactory's cache is cleared.
      ConfigFactory.invalidateCaches()
      _root_.spray.Boot.main(Array())
      val deadline = System.currentTimeMillis + 30000
      // Polls every 100 ms for at most 30 s.
      while (!listening && System.currentTimeMillis < deadline) Thread.sleep(100)
      started = true
    }
  }

  private def listening = try { new Socket("127.0.0.1", port).close(); true } catch { case _: Exception => false }

  case class Answer(status: Int, headers: Map[String, List[String]], body: String) {
    def header(name: String): List[String] = headers.collect { case (k, v) if k != null && k.equalsIgnoreCase(name) => v }.flatten.toList
  }

  /**
   * One HTTP call on loopback; redirects are not followed.
   */
  def call(method: String, path: String, body: String = null, headers: Seq[(String, String)] = Nil): Answer = {
    val connection = new URL(s"http://127.0.0.1:$port$path").openConnection().asInstanceOf[HttpURLConnection]
    connection.setInstanceFollowRedirects(false)
    connection.setRequestMethod(method)
    headers.foreach { case (key, value) => connection.setRequestProperty(key, value) }
    if (body != null) {
      connection.setDoOutput(true)
      connection.getOutputStream.write(body.getBytes("UTF-8"))
    }
    val status = connection.getResponseCode
    // getInputStream throws on a 4xx or 5xx status, so the error stream is read instead. It may be
    // null, which gives an empty body.
    val stream = if (status >= 400) connection.getErrorStream else connection.getInputStream
    val text = if (stream == null) "" else Source.fromInputStream(stream, "UTF-8").mkString
    import scala.collection.JavaConverters._
    Answer(status, connection.getHeaderFields.asScala.map { case (k, v) => k -> v.asScala.toList }.toMap, text)
  }

  val superPassword = "test-password"

  def basic(user: String, password: String): (String, String) =
    "Authorization" -> ("Basic " + java.util.Base64.getEncoder.encodeToString(s"$user:$password".getBytes("UTF-8")))

  val superUser: Seq[(String, String)] = Seq(basic("super", superPassword))
}

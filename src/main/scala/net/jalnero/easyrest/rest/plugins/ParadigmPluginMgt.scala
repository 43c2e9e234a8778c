package net.jalnero.easyrest.rest.plugins

import java.io.{FilenameFilter, FileFilter, File}
import net.jalnero.easyrest.rest.StaticContentEnv
import scala.io.Source
import scala.collection.mutable.ArrayBuffer

/**
 * This class scans the paradigm-plugins directory to build a list of
 * plugins based on directory names. It parse the file called plugin.json into a
 * list of ParadigmPlugin object and return the plugin list.
 *
 * This class is thread safe. You can call getPlugins on multiple threads
 * without additional synchronization
 */
object ParadigmPluginMgt {
  import spray.json._
  import ParadigmPluginJsonProtocol._

  @volatile var pluginsCache:Array[ParadigmPlugin] = null

  /**
   * search directories for plugin.json files, parse each one and return a list of ParadigmPlugin object
   *
   * @return an array of ParadigmPlugin or an empty array
   */
  def getPlugins():Array[ParadigmPlugin] = {
    // The second null check inside the lock makes threads that waited on it reuse the list the
    // first thread built instead of scanning again.
    if (pluginsCache == null) {
      synchronized {
        if (pluginsCache == null) {
          val pluginDirs = getPluginDirectories
          val pluginRelativeRoot = StaticContentEnv.PLUGIN_DIR_NAME
          val pluginsArr = ArrayBuffer[ParadigmPlugin]()
          for (pluginDir <- pluginDirs) {
            // A plugin.json that cannot be read, parsed or converted throws out of getPlugins
            // before the cache is set, so the next call scans again.
            val source = Source.fromFile(pluginDir.getAbsolutePath + "/plugin.json", "utf8")
            val paradigmPlugin = try source.mkString.parseJson.convertTo[ParadigmPlugin] finally source.close()
            paradigmPlugin.root = Some( pluginRelativeRoot + "/" + pluginDir.getName )
            pluginsArr += paradigmPlugin
          }
          pluginsCache = pluginsArr.toArray
        }
      }
    }
    pluginsCache
  }

  private def getPluginDirectories:Array[File] = {
    val slipstreamDirs = getPluginDirectories(StaticContentEnv.SLIPSTREAM_PLUGIN_DIR)
    val spaceDirs = getPluginDirectories(StaticContentEnv.SPACE_PLUGIN_DIR)

    // Slipstream plugins always come before space plugins in the result.
    slipstreamDirs ++ spaceDirs
  }

  private def getPluginDirectories(rootDir:String):Array[File] = {
    val pluginDir = new File(rootDir)
    // Keeps only subdirectories that hold a file named exactly plugin.json.
    val pluginDirs = pluginDir.listFiles(new FileFilter { def accept(file:File) = if (!file.isDirectory) false else file.listFiles(new FilenameFilter { def accept(dir:File, name:String) = name == "plugin.json" }).length == 1 })
    // listFiles gives null when rootDir is missing or is not a directory; that case becomes an
    // empty array.
    if (pluginDirs == null) Array[File]() else pluginDirs
  }
}

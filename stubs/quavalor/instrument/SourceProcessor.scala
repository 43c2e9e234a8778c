// Stand-in for outside code: replaces quavalor.instrument.SourceProcessor, a JavaScript
// code-coverage instrumenter. It hands the source on to JSCover's public InstrumenterService.
package quavalor.instrument

import _root_.jscover.instrument.InstrumenterService
import _root_.jscover.util.IoUtils
import quavalor.ConfigurationCommon

/** Instruments JavaScript served under `uri` with coverage counters, using `config`'s options. */
class SourceProcessor(config: ConfigurationCommon, uri: String) {

  /**
   * Returns the instrumented source, ready to be run on its own: the coverage header scripts
   * (plus local-storage support when enabled) followed by the source with counters added.
   *
   * InstrumenterService.instrumentJSForProxyServer gives the same text with JSCover's report
   * script in front of it; that leading report script is removed here.
   */
  def processSourceForFileSystem(source: String): String = {
    val forServer = new InstrumenterService().instrumentJSForProxyServer(config, source, uri)
    val report = IoUtils.getInstance.loadFromClassPath("/report.js")
    if (forServer.startsWith(report)) forServer.substring(report.length) else forServer
  }
}

/*
 * Hands non-empty JavaScript source and its filename to a SourceProcessor configured with local
 * storage on, and returns the processed text.
 */
package jscover.instrument;

import jscover.ConfigurationCommon;

public class JavascriptInstrumenter {
    public String instrument(String source, String filename) {
        // Null or empty source comes back unchanged.
        if (source == null || source.equals(""))
            return source;

        ConfigurationCommon configuration = new ConfigurationCommon();
        configuration.setLocalStorage(true);
        SourceProcessor sourceProcessor = new SourceProcessor(configuration, filename);
        return sourceProcessor.processSourceForFileSystem(source);
    }
}

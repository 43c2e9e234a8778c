// Stand-in for outside code: replaces quavalor.ConfigurationCommon, a JavaScript code-coverage
// instrumenter's settings. The work is done by JSCover, so this is JSCover's own configuration
// (which already has setLocalStorage and the other options) under the quavalor name.
package quavalor

class ConfigurationCommon extends _root_.jscover.ConfigurationCommon

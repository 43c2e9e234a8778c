/*
 * Wraps routes so that JavaScript response bodies are rewritten by JavascriptInstrumenter, only
 * when a system property was set when the trait was initialised. Each full request URI is
 * instrumented at most once and is recorded in a shared buffer guarded by its own lock. Requests
 * carrying source=1, or matching an exclude substring, pass through unchanged.
 */
package net.jalnero.easyrest.rest

import jscover.instrument.JavascriptInstrumenter
import spray.http.{ContentType, HttpEntity, MediaTypes}
import spray.routing.RequestContext
import spray.routing.directives.BasicDirectives._

import scala.collection.mutable.ArrayBuffer

/**
  * use JSCover library to add instrument to js files
  */
trait EasyRestInstrumentDirective {

    /**
     * Read once at initialisation, so setting the property later has no effect. Any value enables
     * instrumentation, because only presence is checked.
     */
    val isInstrumentSet = System.getProperty("easy-rest.client.instrument") != null
    val instrumenter = new JavascriptInstrumenter
    /**
     * In the shown code this buffer is only appended to, and lookups scan it linearly.
     */
    val instrumentedUrls = ArrayBuffer[String]()

    def instrument(excludeList: List[String] = Nil) = {

        mapRequestContext {
            ctx =>
                // Runs on the entity the inner route produced, so the decision is made per
                // response.
                ctx.withHttpResponseEntityMapped { entity =>

                    if (isInstrumentSet && needToBeInstrumented(ctx, excludeList)) {

                        val source = entity.data.asString
                        val relativePath = ctx.request.uri.toRelative.toString()
                        // For example, a request for /js/app.js is instrumented under the path
                        // /static/js/app.js.
                        val sourcePath = "/static" + relativePath

                        val instrumented = instrumenter.instrument(source, sourcePath)

                        // The full URI is recorded, query included, so the same file with a
                        // different query string counts as a new URL.
                        instrumentedUrls.synchronized { instrumentedUrls += ctx.request.uri.toString() }

                        HttpEntity(ContentType(MediaTypes.`application/javascript`), instrumented)
                    } else {
                        entity
                    }
                }
        }
    }

    private def needToBeInstrumented(ctx: RequestContext, excludeList: List[String]): Boolean = {
        val uri = ctx.request.uri.toString

        // The check uses the whole URI string, so /app.js?v=2 does not end in .js and is skipped.
        if (uri.endsWith(".js")) {

            //-- skip requests carrying source=1
            if (uri.indexOf("source=1") != -1) {
                false

            } else if (instrumentedUrls.synchronized { instrumentedUrls.contains(uri) }) {
                false

            } else {
                // Exclusions are plain substring matches. For example, an entry of vendor/ skips
                // /vendor/lib.js.
                for (excludeUri <- excludeList) {
                    if (uri.contains(excludeUri)) return false
                }
                true
            }

        } else {
            false
        }
    }

}

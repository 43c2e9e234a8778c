/*
 * Loads Velocity templates from the classpath through one lazily created shared instance, and
 * caches each parsed template by its short name. Each name maps to a resource under /vtl/ with a
 * .template suffix.
 */
package net.jalnero.easyrest.codegen;

import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class TemplateLoader {
    private static TemplateLoader instance = null;
    private VelocityEngine velocityEngine = null;
    private Map<String, Template> templates = new HashMap<>();

    private TemplateLoader() {
        // initialize VelocityEngine
        velocityEngine = new VelocityEngine();
        // Resources are found on the classpath, so the templates must be packaged with the
        // generator rather than read from the working directory.
        velocityEngine.setProperty("resource.loader", "classpath");
        velocityEngine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocityEngine.init();
    }

    public static TemplateLoader instance() {
        if (instance == null) {
            instance = new TemplateLoader();
        }
        return instance;
    }

    public Template loadTemplate(String name) {
        Template template = templates.get(name);
        if (template == null) {
            // For example, "yang/YangList" resolves to "/vtl/yang/YangList.template", read as
            // UTF-8; the result is cached so later calls skip parsing.
            template = velocityEngine.getTemplate("/vtl/" + name + ".template", "UTF-8");
            templates.put(name, template);
        }
        return template;
    }
}

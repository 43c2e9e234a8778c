/*
 * Turns code-generation model objects into source text by merging them into named Velocity
 * templates. Each method builds a fresh context, binds its arguments under the variable names its
 * template expects, and returns the merged output as a string. Templates come from the shared
 * TemplateLoader cache, so repeated generation parses each template only once.
 */
package net.jalnero.easyrest.codegen;

import java.io.StringWriter;
import java.util.List;

import org.apache.velocity.VelocityContext;

public class YangClassCodeGen {
    private static YangClassCodeGen instance = null;

    private YangClassCodeGen() {
    }

    public static YangClassCodeGen instance() {
        if (instance == null) {
            instance = new YangClassCodeGen();
        }
        return instance;
    }

    /**
     * The template sees the model as $container; the list and list-entry methods below bind $list
     * and $listEntry in the same way.
     */
    public String generateContainerClass(YangContainerInfo containerInfo) {
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        context.put("container", containerInfo);
        // Merge writes the rendered text into the in-memory writer, whose contents become the
        // return value.
        TemplateLoader.instance().loadTemplate("yang/YangContainer").merge(context, writer);
        return writer.toString();
    }

    public String generateListEntryClass(YangListEntryInfo listEntryInfo) {
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        context.put("listEntry", listEntryInfo);
        TemplateLoader.instance().loadTemplate("yang/YangListEntry").merge(context, writer);
        return writer.toString();
    }

    public String generateListClass(YangListInfo listInfo) {
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        context.put("list", listInfo);
        TemplateLoader.instance().loadTemplate("yang/YangList").merge(context, writer);
        return writer.toString();
    }

    /**
     * Returns null instead of rendering when the list is empty, so callers must check for at least
     * one container before writing the result.
     */
    public String generateJsonProtocol(List<YangContainerInfo> containerInfos) {
        String json = null;
        if (containerInfos.size() > 0) {
            StringWriter writer = new StringWriter();
            VelocityContext context = new VelocityContext();
            context.put("containerInfos", containerInfos);
            TemplateLoader.instance().loadTemplate("yang/JsonProtocol").merge(context, writer);
            json = writer.toString();
        }
        return json;
    }

// Spray Api generation
    public String generateRestImplApi(YangObjInfo rootObjInfo, List<YangListEntryInfo> listEntryObjs) {
        // Both Spray templates get the same two variables: the root model object and every list
        // entry found in the tree.
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        context.put("rootObjInfo", rootObjInfo);
        context.put("listEntryObjs", listEntryObjs);
        TemplateLoader.instance().loadTemplate("spray/RestImplApi").merge(context, writer);
        return writer.toString();
    }

    public String generateRestApiRouting(YangObjInfo rootObjInfo, List<YangListEntryInfo> listEntryObjs) {
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        context.put("rootObjInfo", rootObjInfo);
        context.put("listEntryObjs", listEntryObjs);
        TemplateLoader.instance().loadTemplate("spray/RestApiRouting").merge(context, writer);
        return writer.toString();
    }

    /**
     * Renders the initial actor source with an empty context, so that template must not rely on
     * any variables.
     */
    public String generateRestApiActor() {
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        TemplateLoader.instance().loadTemplate("spray/YangRestApiActor").merge(context, writer);
        return writer.toString();
    }

}

/*
 * Defines one entry of a keyed list: its static schema declares an Integer key id, String
 * attributes title, name and appName, and a nested Workspaces container. Each getter and setter
 * pair reads or writes the child under the same name string that the schema uses.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Module extends YangListEntryObj {
    /**
     * Building this field reads Workspaces.schema, which forces that class to initialize first. A
     * cycle in such references would leave one of the schemas null.
     */
    public static final SchemaInfo schema = (new SchemaInfo(Module.class))
            .key("id", Integer.class)
            .attr("title", String.class)
            .attr("name", String.class)
            .attr("appName", String.class)
            .attr("workspaces", Workspaces.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public Module id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String title() {
        return (String) getChild("title");
    }

    public Module title(String title) {
        setChild("title", title);
        return this;
    }

    public String name() {
        return (String) getChild("name");
    }

    public Module name(String name) {
        setChild("name", name);
        return this;
    }

    public String appName() {
        return (String) getChild("appName");
    }

    public Module appName(String appName) {
        setChild("appName", appName);
        return this;
    }

    public Workspaces workspaces() {
        return (Workspaces) getChild("workspaces");
    }

    public Module workspaces(Workspaces workspaces) {
        setChild("workspaces", workspaces);
        return this;
    }
}

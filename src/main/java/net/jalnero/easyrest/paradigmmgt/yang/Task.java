/*
 * Defines the innermost list entry of this tree: its schema keys it by an Integer id and adds
 * String title and name, with no nested containers.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Task extends YangListEntryObj {
    public static final SchemaInfo schema = (new SchemaInfo(Task.class))
            .key("id", Integer.class)
            .attr("title", String.class)
            .attr("name", String.class);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        // The cast throws ClassCastException if a non-Integer value is stored under id, while null
        // passes through.
        return (Integer) getChild("id");
    }

    public Task id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String title() {
        return (String) getChild("title");
    }

    public Task title(String title) {
        setChild("title", title);
        return this;
    }

    public String name() {
        return (String) getChild("name");
    }

    public Task name(String name) {
        setChild("name", name);
        return this;
    }
}

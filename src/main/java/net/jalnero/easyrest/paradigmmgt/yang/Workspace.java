/*
 * Defines a list entry keyed by an Integer id, with a String title and a nested Tasks container,
 * so each workspace carries its own task list.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Workspace extends YangListEntryObj {
    /**
     * Reading Tasks.schema here initializes the Tasks, TaskList and Task classes in turn before
     * this field is set.
     */
    public static final SchemaInfo schema = (new SchemaInfo(Workspace.class))
            .key("id", Integer.class)
            .attr("title", String.class)
            .attr("tasks", Tasks.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public Workspace id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String title() {
        return (String) getChild("title");
    }

    public Workspace title(String title) {
        setChild("title", title);
        return this;
    }

    public Tasks tasks() {
        return (Tasks) getChild("tasks");
    }

    public Workspace tasks(Tasks tasks) {
        setChild("tasks", tasks);
        return this;
    }
}

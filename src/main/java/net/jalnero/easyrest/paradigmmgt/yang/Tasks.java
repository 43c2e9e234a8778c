/*
 * Defines the container a Workspace uses to hold its TaskList under the child name task, the same
 * string the schema attribute uses.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Tasks extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Tasks.class))
            .attr("task", TaskList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public TaskList taskList() {
        return (TaskList) getChild("task");
    }

    public Tasks taskList(TaskList list) {
        setChild("task", list);
        return this;
    }
}

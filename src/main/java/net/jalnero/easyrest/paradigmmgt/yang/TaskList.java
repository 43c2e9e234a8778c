/*
 * Holds Task entries, as its schema's listEntrySchema states, and narrows the generic list calls
 * to the Task type.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class TaskList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(TaskList.class))
            .listEntrySchema(Task.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public TaskList upsert(Task task) {
        // Casting the result back to TaskList lets upsert calls chain; it throws
        // ClassCastException if the returned object is another type.
        return (TaskList) upsertEntry(task);
    }

    public Collection<Task> entries() {
        return Arrays.asList(getEntries().toArray(new Task[0]));
    }
}

/*
 * Defines the list of Workspace entries held inside a Module's Workspaces container, with typed
 * upsert and entry access.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class WorkspaceList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(WorkspaceList.class))
            .listEntrySchema(Workspace.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public WorkspaceList upsert(Workspace workspace) {
        return (WorkspaceList) upsertEntry(workspace);
    }

    public Collection<Workspace> entries() {
        // The zero-length typed array only tells toArray the element type; the result is then
        // wrapped in a fixed-size list.
        return Arrays.asList(getEntries().toArray(new Workspace[0]));
    }
}

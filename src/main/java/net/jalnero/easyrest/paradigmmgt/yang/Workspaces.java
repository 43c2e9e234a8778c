/*
 * Defines the container a Module holds under its workspaces child. It wraps a WorkspaceList stored
 * under the name workspace, singular, matching the schema attribute.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Workspaces extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Workspaces.class))
            .attr("workspace", WorkspaceList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public WorkspaceList workspaceList() {
        return (WorkspaceList) getChild("workspace");
    }

    public Workspaces workspaceList(WorkspaceList list) {
        setChild("workspace", list);
        return this;
    }
}

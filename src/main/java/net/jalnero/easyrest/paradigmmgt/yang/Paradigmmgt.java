/*
 * Defines the top container of the tree Paradigmmgt, Modules, ModuleList, Module, Workspaces,
 * WorkspaceList, Workspace, Tasks, TaskList, Task, reached through the child named modules.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Paradigmmgt extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Paradigmmgt.class))
            .attr("modules", Modules.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Modules modules() {
        return (Modules) getChild("modules");
    }

    public Paradigmmgt modules(Modules modules) {
        setChild("modules", modules);
        return this;
    }
}

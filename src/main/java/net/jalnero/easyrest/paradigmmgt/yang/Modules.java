/*
 * Defines a container that holds the module list under the child name module, which the getter,
 * setter and schema must spell identically.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Modules extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Modules.class))
            .attr("module", ModuleList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public ModuleList moduleList() {
        return (ModuleList) getChild("module");
    }

    /**
     * Returns this so that setter calls can chain when building a tree.
     */
    public Modules moduleList(ModuleList list) {
        setChild("module", list);
        return this;
    }
}

/*
 * Defines the list whose entries follow Module.schema, with typed wrappers over the generic upsert
 * and entry access.
 */
package net.jalnero.easyrest.paradigmmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class ModuleList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(ModuleList.class))
            .listEntrySchema(Module.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public ModuleList upsert(Module module) {
        return (ModuleList) upsertEntry(module);
    }

    public Collection<Module> entries() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries through
        // it.
        return Arrays.asList(getEntries().toArray(new Module[0]));
    }
}

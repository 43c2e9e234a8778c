/*
 * Holds Preference entries under Preference.schema, with typed upsert and entries methods.
 */
package net.jalnero.easyrest.usermgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class PreferenceList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(PreferenceList.class))
            .listEntrySchema(Preference.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public PreferenceList upsert(Preference preference) {
        return (PreferenceList) upsertEntry(preference);
    }

    public Collection<Preference> entries() {
        // Copying through a Preference-typed array gives a list whose element type is Preference,
        // which Arrays.asList wraps at a fixed size.
        return Arrays.asList(getEntries().toArray(new Preference[0]));
    }
}

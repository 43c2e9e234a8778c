/*
 * Defines the container inside a User that stores the PreferenceList under the child name
 * preference, the same string used by the schema attribute, the getter and the setter.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Preferences extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Preferences.class))
            .attr("preference", PreferenceList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public PreferenceList preferenceList() {
        return (PreferenceList) getChild("preference");
    }

    public Preferences preferenceList(PreferenceList list) {
        setChild("preference", list);
        return this;
    }
}

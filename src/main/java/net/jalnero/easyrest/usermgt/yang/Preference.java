/*
 * Defines a list entry keyed by an Integer id with one String attribute, settings. The key and
 * attribute names in the schema are the strings the accessors pass to getChild and setChild.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Preference extends YangListEntryObj {
    public static final SchemaInfo schema = (new SchemaInfo(Preference.class))
            .key("id", Integer.class)
            .attr("settings", String.class);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public Preference id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String settings() {
        return (String) getChild("settings");
    }

    public Preference settings(String settings) {
        setChild("settings", settings);
        return this;
    }
}

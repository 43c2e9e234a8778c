/*
 * Defines a list entry keyed by an Integer id, with a String name and two nested containers,
 * Preferences and Domains, each holding its own keyed list.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class User extends YangListEntryObj {
    /**
     * Initializing this field reads Preferences.schema and then Domains.schema, so those classes,
     * and the lists and entries under them, initialize first.
     */
    public static final SchemaInfo schema = (new SchemaInfo(User.class))
            .key("id", Integer.class)
            .attr("name", String.class)
            .attr("preferences", Preferences.schema)
            .attr("domains", Domains.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public User id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String name() {
        return (String) getChild("name");
    }

    public User name(String name) {
        setChild("name", name);
        return this;
    }

    public Preferences preferences() {
        return (Preferences) getChild("preferences");
    }

    public User preferences(Preferences preferences) {
        setChild("preferences", preferences);
        return this;
    }

    public Domains domains() {
        // Returns the stored Domains container; the cast throws ClassCastException if a value of
        // another type was set under domains.
        return (Domains) getChild("domains");
    }

    public User domains(Domains domains) {
        setChild("domains", domains);
        return this;
    }
}

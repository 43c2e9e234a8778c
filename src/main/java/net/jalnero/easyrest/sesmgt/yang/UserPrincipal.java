/*
 * Defines a plain container, not a list entry, so its schema declares id with attr instead of key.
 * It holds an Integer id and a String name beneath a Session.
 */
package net.jalnero.easyrest.sesmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class UserPrincipal extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(UserPrincipal.class))
            .attr("id", Integer.class)
            .attr("name", String.class);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public UserPrincipal id(Integer id) {
        setChild("id", id);
        return this;
    }

    public String name() {
        return (String) getChild("name");
    }

    public UserPrincipal name(String name) {
        setChild("name", name);
        return this;
    }
}

/*
 * Defines the top container of the tree Usermgt, Users, UserList, User, with Preferences and
 * Domains below each User, reached through the users child.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Usermgt extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Usermgt.class))
            .attr("users", Users.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Users users() {
        return (Users) getChild("users");
    }

    public Usermgt users(Users users) {
        setChild("users", users);
        return this;
    }
}

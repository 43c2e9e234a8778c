/*
 * Defines the container under Usermgt that carries the UserList under the child name user,
 * matching its schema attribute.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Users extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Users.class))
            .attr("user", UserList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public UserList userList() {
        return (UserList) getChild("user");
    }

    public Users userList(UserList list) {
        setChild("user", list);
        return this;
    }
}

/*
 * Holds User entries under User.schema and narrows upsert and entry access to the User type.
 */
package net.jalnero.easyrest.usermgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class UserList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(UserList.class))
            .listEntrySchema(User.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public UserList upsert(User user) {
        // The cast back to UserList keeps chained upserts typed.
        return (UserList) upsertEntry(user);
    }

    public Collection<User> entries() {
        return Arrays.asList(getEntries().toArray(new User[0]));
    }
}

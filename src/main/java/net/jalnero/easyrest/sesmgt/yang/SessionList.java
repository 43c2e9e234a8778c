/*
 * Holds Session entries under Session.schema and exposes them through typed upsert and entries
 * methods.
 */
package net.jalnero.easyrest.sesmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class SessionList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(SessionList.class))
            .listEntrySchema(Session.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public SessionList upsert(Session session) {
        return (SessionList) upsertEntry(session);
    }

    public Collection<Session> entries() {
        // The returned list cannot change size, since Arrays.asList yields a fixed-size list
        // backed by the array.
        return Arrays.asList(getEntries().toArray(new Session[0]));
    }
}

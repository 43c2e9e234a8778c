/*
 * Holds Domain entries under Domain.schema and narrows the generic list operations to the Domain
 * type.
 */
package net.jalnero.easyrest.usermgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class DomainList extends YangListObj {
    public static final SchemaInfo schema = (new SchemaInfo(DomainList.class))
            .listEntrySchema(Domain.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public DomainList upsert(Domain domain) {
        // The cast lets callers chain upserts as DomainList; a differently typed result would
        // throw ClassCastException.
        return (DomainList) upsertEntry(domain);
    }

    public Collection<Domain> entries() {
        return Arrays.asList(getEntries().toArray(new Domain[0]));
    }
}

/*
 * Defines the container inside a User that carries its DomainList under the child name domain,
 * matching the schema attribute.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Domains extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Domains.class))
            .attr("domain", DomainList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public DomainList domainList() {
        return (DomainList) getChild("domain");
    }

    public Domains domainList(DomainList list) {
        setChild("domain", list);
        return this;
    }
}

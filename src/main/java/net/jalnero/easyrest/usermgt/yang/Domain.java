/*
 * Defines a list entry keyed by an Integer id, with an Integer parentDomainId and a String name as
 * ordinary attributes, stored inside a User's Domains container.
 */
package net.jalnero.easyrest.usermgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Domain extends YangListEntryObj {
    public static final SchemaInfo schema = (new SchemaInfo(Domain.class))
            .key("id", Integer.class)
            .attr("parentDomainId", Integer.class)
            .attr("name", String.class);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Integer id() {
        return (Integer) getChild("id");
    }

    public Domain id(Integer id) {
        setChild("id", id);
        return this;
    }

    public Integer parentDomainId() {
        // Like id, this Integer is read back by a cast, so a value of another type stored here
        // throws ClassCastException.
        return (Integer) getChild("parentDomainId");
    }

    public Domain parentDomainId(Integer parentDomainId) {
        setChild("parentDomainId", parentDomainId);
        return this;
    }

    public String name() {
        return (String) getChild("name");
    }

    public Domain name(String name) {
        setChild("name", name);
        return this;
    }
}

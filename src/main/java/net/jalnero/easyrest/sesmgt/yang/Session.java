/*
 * Defines a list entry keyed by a String ssoId rather than an Integer, with a String sesId and a
 * nested UserPrincipal container. For each child, the schema name and the getter and setter
 * strings must agree.
 */
package net.jalnero.easyrest.sesmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Session extends YangListEntryObj {
    /**
     * Evaluating this reads UserPrincipal.schema, so the UserPrincipal class initializes first.
     */
    public static final SchemaInfo schema = (new SchemaInfo(Session.class))
            .key("ssoId", String.class)
            .attr("sesId", String.class)
            .attr("userPrincipal", UserPrincipal.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public String ssoId() {
        return (String) getChild("ssoId");
    }

    public Session ssoId(String ssoId) {
        setChild("ssoId", ssoId);
        return this;
    }

    public String sesId() {
        return (String) getChild("sesId");
    }

    public Session sesId(String sesId) {
        setChild("sesId", sesId);
        return this;
    }

    public UserPrincipal userPrincipal() {
        return (UserPrincipal) getChild("userPrincipal");
    }

    public Session userPrincipal(UserPrincipal principal) {
        setChild("userPrincipal", principal);
        return this;
    }
}

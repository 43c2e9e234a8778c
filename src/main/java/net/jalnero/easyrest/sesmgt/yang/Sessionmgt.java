/*
 * Defines the top container of the tree Sessionmgt, Sessions, SessionList, Session, UserPrincipal,
 * reached through its sessions child.
 */
package net.jalnero.easyrest.sesmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Sessionmgt extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Sessionmgt.class))
            .attr("sessions", Sessions.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public Sessions sessions() {
        return (Sessions) getChild("sessions");
    }

    /**
     * Returns this so that construction of the tree can be chained.
     */
    public Sessionmgt sessions(Sessions sessions) {
        setChild("sessions", sessions);
        return this;
    }
}

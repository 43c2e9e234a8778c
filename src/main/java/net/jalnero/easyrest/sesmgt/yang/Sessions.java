/*
 * Defines the container that carries the SessionList under the child name session, the same string
 * its schema declares with attr.
 */
package net.jalnero.easyrest.sesmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Sessions extends YangContainerObj {
    public static final SchemaInfo schema = (new SchemaInfo(Sessions.class))
            .attr("session", SessionList.schema);
    @Override
    public SchemaInfo schemaInfo() { return schema; }

    public SessionList sessionList() {
        return (SessionList) getChild("session");
    }

    public Sessions sessionList(SessionList list) {
        setChild("session", list);
        return this;
    }
}

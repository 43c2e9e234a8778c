/*
 * Typed list of Peer entries, whose entry schema is Peer.schema, held under Redundancy's "peer"
 * child.
 */
package net.jalnero.easyrest.devmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class PeerList extends YangListObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(PeerList.class)
        .listEntrySchema(Peer.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public PeerList upsert(Peer peer) {
    return (PeerList)upsertEntry(peer);
  }
  
  /**
   * Copies the entries into a Peer array and wraps it as a fixed-size list.
   */
  public Collection<Peer> entries() {
    return Arrays.asList(getEntries().toArray(new Peer[]{}));
  }
}

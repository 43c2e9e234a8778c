/*
 * Container with two string attributes, masterRE and status, and a peer list. The list is stored
 * under the child name "peer" but reached through the peerList accessors; setters return this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Redundancy extends YangContainerObj {
  
  /**
   * Reading PeerList.schema here initializes PeerList, and through it Peer, before this schema is
   * built.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(Redundancy.class)
        .attr("masterRE", String.class)
        .attr("status", String.class)
        .attr("peer", PeerList.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String masterRE() {
    return (String)getChild("masterRE");
  }

  public Redundancy masterRE(String masterRE) {
    setChild("masterRE", masterRE);
    return this;
  }

  public String status() {
    return (String)getChild("status");
  }

  public Redundancy status(String status) {
    setChild("status", status);
    return this;
  }

  public PeerList peerList() {
    return (PeerList)getChild("peer");
  }

  public Redundancy peerList(PeerList peerList) {
    setChild("peer", peerList);
    return this;
  }
}

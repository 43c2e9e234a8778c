/*
 * Models one peer entry of the redundancy peer list, keyed by an integer id, with a name. Getters
 * cast the stored child, and setters return this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Peer extends YangListEntryObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(Peer.class)
        .key("id", Integer.class)
        .attr("name", String.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Reads the Integer key child, which the schema declares with key.
   */
  public Integer id() {
    return (Integer)getChild("id");
  }

  public Peer id(Integer id) {
    setChild("id", id);
    return this;
  }

  public String name() {
    return (String)getChild("name");
  }

  public Peer name(String name) {
    setChild("name", name);
    return this;
  }

}

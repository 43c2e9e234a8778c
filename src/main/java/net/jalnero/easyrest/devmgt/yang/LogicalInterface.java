/*
 * Models one logical interface entry in a YANG list, keyed by its string name, with id, ip,
 * description and encaptulation attributes. Getters cast the stored child, and setters store it
 * and return this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class LogicalInterface extends YangListEntryObj {
  
  /**
   * The name key is a String, unlike the Integer keys of Device and Inventory. "encaptulation" is
   * spelled the same way in the schema and the accessors, and that exact string is the child key.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(LogicalInterface.class)
        .key("name", String.class)
        .attr("id", Integer.class)
        .attr("ip", String.class)
        .attr("desc", String.class)
        .attr("encaptulation", String.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String name() {
    return (String)getChild("name");
  }

  public LogicalInterface name(String name) {
    setChild("name", name);
    return this;
  }

  public Integer id() {
    return (Integer)getChild("id");
  }

  public LogicalInterface id(Integer id) {
    setChild("id", id);
    return this;
  }

  public String ip() {
    return (String)getChild("ip");
  }

  public LogicalInterface ip(String ip) {
    setChild("ip", ip);
    return this;
  }

  public String desc() {
    return (String)getChild("desc");
  }

  public LogicalInterface desc(String desc) {
    setChild("desc", desc);
    return this;
  }

  public String encaptulation() {
    return (String)getChild("encaptulation");
  }

  public LogicalInterface encaptulation(String encaptulation) {
    setChild("encaptulation", encaptulation);
    return this;
  }
}

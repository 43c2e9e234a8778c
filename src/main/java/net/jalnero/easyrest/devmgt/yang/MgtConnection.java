/*
 * Container of four string attributes for a device's management connection: connType, auth, status
 * and webMgt. Each is read through a casting getter and written through a setter that returns
 * this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class MgtConnection extends YangContainerObj {
  
  /**
   * Has no key; among these classes only the list entry classes declare one.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(MgtConnection.class)
        .attr("connType", String.class)
        .attr("auth", String.class)
        .attr("status", String.class)
        .attr("webMgt", String.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String connType() {
    return (String)getChild("connType");
  }

  public MgtConnection connType(String connType) {
    setChild("connType", connType);
    return this;
  }

  /**
   * Stored and returned as a plain String.
   */
  public String auth() {
    return (String)getChild("auth");
  }

  public MgtConnection auth(String auth) {
    setChild("auth", auth);
    return this;
  }

  public String status() {
    return (String)getChild("status");
  }

  public MgtConnection status(String status) {
    setChild("status", status);
    return this;
  }

  public String webMgt() {
    return (String)getChild("webMgt");
  }

  public MgtConnection webMgt(String webMgt) {
    setChild("webMgt", webMgt);
    return this;
  }
}

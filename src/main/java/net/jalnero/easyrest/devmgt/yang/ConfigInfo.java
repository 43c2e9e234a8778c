/*
 * Wraps a YANG container with three string attributes. Each getter and setter pair reads or writes
 * the inherited child whose name matches an entry in the static schema, and the setters return
 * this so calls can chain.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class ConfigInfo extends YangContainerObj {
  
  /**
   * The attribute names declared here are the same string keys that the accessors below pass to
   * getChild and setChild.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(ConfigInfo.class)
        .attr("schemaVersion", String.class)
        .attr("configStatus", String.class)
        .attr("candidateConfigState", String.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String schemaVersion() {
    return (String)getChild("schemaVersion");
  }

  public ConfigInfo schemaVersion(String schemaVersion) {
    setChild("schemaVersion", schemaVersion);
    return this;
  }

  public String configStatus() {
    return (String)getChild("configStatus");
  }

  public ConfigInfo configStatus(String configStatus) {
    setChild("configStatus", configStatus);
    return this;
  }

  public String candidateConfigState() {
    return (String)getChild("candidateConfigState");
  }

  public ConfigInfo candidateConfigState(String candidateConfigState) {
    setChild("candidateConfigState", candidateConfigState);
    return this;
  }
}

/*
 * Models one keyed device entry in a YANG list: an integer id key, a domain id, and six nested
 * containers. All are stored as named children and reached through typed getter and fluent setter
 * pairs.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Device extends YangListEntryObj {
  
  /**
   * Built when Device is initialized. Reading each nested class's schema field first initializes
   * that class, so their schemas exist before this one is assembled. Here System is the
   * same-package yang class, which shadows java.lang.System.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(Device.class)
        .key("id", Integer.class)
        .attr("domainId", Integer.class)
        .attr("system", System.schema)
        .attr("redundancy", Redundancy.schema)
        .attr("configInfo", ConfigInfo.schema)
        .attr("mgtConnection", MgtConnection.schema)
        .attr("interfaces", Interfaces.schema)
        .attr("inventories", Inventories.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * The id child is the one declared with key rather than attr. Getters cast the stored child, so
   * a value of another type stored under the same name fails here with ClassCastException.
   */
  public Integer id() {
    return (Integer)getChild("id");
  }

  public Device id(Integer id) {
    setChild("id", id);
    return this;
  }

  public Integer domainId() {
    return (Integer)getChild("domainId");
  }

  public Device domainId(Integer domainId) {
    setChild("domainId", domainId);
    return this;
  }

  public System system() {
    return (System)getChild("system");
  }

  public Device system(System system) {
    setChild("system", system);
    return this;
  }

  public Redundancy redundancy() {
    return (Redundancy)getChild("redundancy");
  }

  public Device redundancy(Redundancy redundancy) {
    setChild("redundancy", redundancy);
    return this;
  }

  public ConfigInfo configInfo() {
    return (ConfigInfo)getChild("configInfo");
  }

  public Device configInfo(ConfigInfo configInfo) {
    setChild("configInfo", configInfo);
    return this;
  }

  public MgtConnection mgtConnection() {
    return (MgtConnection)getChild("mgtConnection");
  }

  public Device mgtConnection(MgtConnection mgtConnection) {
    setChild("mgtConnection", mgtConnection);
    return this;
  }

  public Interfaces interfaces() {
    return (Interfaces)getChild("interfaces");
  }

  public Device interfaces(Interfaces interfaces) {
    setChild("interfaces", interfaces);
    return this;
  }

  public Inventories inventories() {
    return (Inventories)getChild("inventories");
  }

  public Device inventories(Inventories inventories) {
    setChild("inventories", inventories);
    return this;
  }

}

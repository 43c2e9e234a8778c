/*
 * Models one interface entry in a YANG list, keyed by its string name, with status, addressing,
 * speed and MTU attributes plus a nested container of logical interfaces. Each attribute has a
 * getter that casts the stored child and a setter that stores it and returns this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Interface extends YangListEntryObj {
  
  /**
   * The name child is the key; id is declared with attr like the rest. Getters cast to the types
   * declared here, so a mismatched value stored under a name fails when it is read.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(Interface.class)
        .key("name", String.class)
        .attr("id", Integer.class)
        .attr("desc", String.class)
        .attr("operationStatus", String.class)
        .attr("ip", String.class)
        .attr("adminStatus", String.class)
        .attr("interfaceIndex", Integer.class)
        .attr("linkLevelType", String.class)
        .attr("linkType", String.class)
        .attr("speed", Integer.class)
        .attr("speedStr", String.class)
        .attr("mtu", String.class)
        .attr("mtuStr", String.class)
        .attr("physAddr", String.class)
        .attr("logicalInterfaces", LogicalInterfaces.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String name() {
    return (String)getChild("name");
  }

  public Interface name(String name) {
    setChild("name", name);
    return this;
  }

  public Integer id() {
    return (Integer)getChild("id");
  }

  public Interface id(Integer id) {
    setChild("id", id);
    return this;
  }

  public String desc() {
    return (String)getChild("desc");
  }

  public Interface desc(String desc) {
    setChild("desc", desc);
    return this;
  }

  public String operationStatus() {
    return (String)getChild("operationStatus");
  }

  public Interface operationStatus(String operationStatus) {
    setChild("operationStatus", operationStatus);
    return this;
  }

  /**
   * Held as plain text; this class checks no address format.
   */
  public String ip() {
    return (String)getChild("ip");
  }

  public Interface ip(String ip) {
    setChild("ip", ip);
    return this;
  }

  public String adminStatus() {
    return (String)getChild("adminStatus");
  }

  public Interface adminStatus(String adminStatus) {
    setChild("adminStatus", adminStatus);
    return this;
  }

  /**
   * An Integer that is separate from both the name key and id.
   */
  public Integer interfaceIndex() {
    return (Integer)getChild("interfaceIndex");
  }

  public Interface interfaceIndex(Integer interfaceIndex) {
    setChild("interfaceIndex", interfaceIndex);
    return this;
  }

  public String linkLevelType() {
    return (String)getChild("linkLevelType");
  }

  public Interface linkLevelType(String linkLevelType) {
    setChild("linkLevelType", linkLevelType);
    return this;
  }

  public String linkType() {
    return (String)getChild("linkType");
  }

  public Interface linkType(String linkType) {
    setChild("linkType", linkType);
    return this;
  }

  /**
   * Integer-typed, while mtu below is String-typed. speedStr is a separate child, and nothing here
   * derives it from this value.
   */
  public Integer speed() {
    return (Integer)getChild("speed");
  }

  public Interface speed(Integer speed) {
    setChild("speed", speed);
    return this;
  }

  public String speedStr() {
    return (String)getChild("speedStr");
  }

  public Interface speedStr(String speedStr) {
    setChild("speedStr", speedStr);
    return this;
  }

  /**
   * Stored as a String, not an Integer like speed, so numeric use needs parsing by the caller.
   * mtuStr is another independent child.
   */
  public String mtu() {
    return (String)getChild("mtu");
  }

  public Interface mtu(String mtu) {
    setChild("mtu", mtu);
    return this;
  }

  public String mtuStr() {
    return (String)getChild("mtuStr");
  }

  public Interface mtuStr(String mtuStr) {
    setChild("mtuStr", mtuStr);
    return this;
  }

  public String physAddr() {
    return (String)getChild("physAddr");
  }

  public Interface physAddr(String physAddr) {
    setChild("physAddr", physAddr);
    return this;
  }

  /**
   * Nested container whose list holds this interface's LogicalInterface entries, under the child
   * name logicalInterfaces.
   */
  public LogicalInterfaces logicalInterfaces() {
    return (LogicalInterfaces)getChild("logicalInterfaces");
  }

  public Interface logicalInterfaces(LogicalInterfaces logicalInterfaces) {
    setChild("logicalInterfaces", logicalInterfaces);
    return this;
  }
}

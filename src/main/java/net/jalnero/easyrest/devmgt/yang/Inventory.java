/*
 * Models one inventory entry in a YANG list, keyed by an integer id, with an Integer pid and
 * string attributes for name, installed description, type, part number, serial number, version,
 * manufacturer and path. Each attribute is a named child, read by a casting getter and written by
 * a setter that returns this for chaining.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListEntryObj;

public class Inventory extends YangListEntryObj {
  
  /**
   * Only id is declared as a key; pid and the string attributes are plain attributes. The casts in
   * the getters match these declared types.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(Inventory.class)
        .key("id", Integer.class)
        .attr("pid", Integer.class)
        .attr("name", String.class)
        .attr("installedDescription", String.class)
        .attr("installedEquipmentObjectType", String.class)
        .attr("installedPartNumber", String.class)
        .attr("installedSerialNumber", String.class)
        .attr("installedVersion", String.class)
        .attr("manufacturer", String.class)
        .attr("path", String.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Reads the key child; a ClassCastException follows if a non-Integer was stored under "id".
   */
  public Integer id() {
    return (Integer)getChild("id");
  }

  public Inventory id(Integer id) {
    setChild("id", id);
    return this;
  }

  /**
   * pid is an Integer attribute, and nothing in this class relates it to the key.
   */
  public Integer pid() {
    return (Integer)getChild("pid");
  }

  public Inventory pid(Integer pid) {
    setChild("pid", pid);
    return this;
  }

  /**
   * name is a plain attribute here, not the key as it is in Interface.
   */
  public String name() {
    return (String)getChild("name");
  }

  public Inventory name(String name) {
    setChild("name", name);
    return this;
  }

  public String installedDescription() {
    return (String)getChild("installedDescription");
  }

  public Inventory installedDescription(String installedDescription) {
    setChild("installedDescription", installedDescription);
    return this;
  }

  public String installedEquipmentObjectType() {
    return (String)getChild("installedEquipmentObjectType");
  }

  public Inventory installedEquipmentObjectType(String installedEquipmentObjectType) {
    setChild("installedEquipmentObjectType", installedEquipmentObjectType);
    return this;
  }

  public String installedPartNumber() {
    return (String)getChild("installedPartNumber");
  }

  public Inventory installedPartNumber(String installedPartNumber) {
    setChild("installedPartNumber", installedPartNumber);
    return this;
  }

  public String installedSerialNumber() {
    return (String)getChild("installedSerialNumber");
  }

  public Inventory installedSerialNumber(String installedSerialNumber) {
    setChild("installedSerialNumber", installedSerialNumber);
    return this;
  }

  public String installedVersion() {
    return (String)getChild("installedVersion");
  }

  public Inventory installedVersion(String installedVersion) {
    setChild("installedVersion", installedVersion);
    return this;
  }

  public String manufacturer() {
    return (String)getChild("manufacturer");
  }

  public Inventory manufacturer(String manufacturer) {
    setChild("manufacturer", manufacturer);
    return this;
  }

  /**
   * path is kept as a plain string; this class checks no format.
   */
  public String path() {
    return (String)getChild("path");
  }

  public Inventory path(String path) {
    setChild("path", path);
    return this;
  }
}

/*
 * Container that pairs an integer size with the device list. The list is stored under the child
 * name "device", although its accessors are named deviceList.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Devices extends YangContainerObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(Devices.class)
        .attr("size", Integer.class)
        .attr("device", DeviceList.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Size is an independently stored value; nothing here derives it from the number of entries in
   * the list.
   */
  public Integer size() {
    return (Integer)getChild("size");
  }

  public Devices size(Integer size) {
    setChild("size", size);
    return this;
  }

  public DeviceList deviceList() {
    return (DeviceList)getChild("device");
  }

  public Devices deviceList(DeviceList deviceList) {
    setChild("device", deviceList);
    return this;
  }
}

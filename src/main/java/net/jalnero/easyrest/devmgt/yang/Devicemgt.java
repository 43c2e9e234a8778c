/*
 * Top container of the model, holding one child, "devices", typed by the Devices schema; devices()
 * reads it back, and devices(Devices) sets it and returns this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Devicemgt extends YangContainerObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(Devicemgt.class)
        .attr("devices", Devices.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public Devices devices() {
    return (Devices)getChild("devices");
  }

  public Devicemgt devices(Devices devices) {
    setChild("devices", devices);
    return this;
  }
}

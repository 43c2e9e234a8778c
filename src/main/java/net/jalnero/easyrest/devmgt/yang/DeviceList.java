/*
 * Typed list of Device entries whose entry schema is Device.schema.
 */
package net.jalnero.easyrest.devmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class DeviceList extends YangListObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(DeviceList.class)
        .listEntrySchema(Device.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Narrows the inherited upsertEntry result to DeviceList so calls can chain.
   */
  public DeviceList upsert(Device device) {
    return (DeviceList)upsertEntry(device);
  }
  
  /**
   * Copies the entries into a Device array; Arrays.asList makes the result fixed-size.
   */
  public Collection<Device> entries() {
    return Arrays.asList(getEntries().toArray(new Device[]{}));
  }
}

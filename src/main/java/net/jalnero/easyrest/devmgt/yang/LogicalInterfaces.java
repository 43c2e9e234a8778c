/*
 * Container holding a logical interface count and the LogicalInterfaceList. The list is stored
 * under the child name "logicalInterface" and reached through the logicalInterfaceList accessors,
 * whose setter returns this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class LogicalInterfaces extends YangContainerObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(LogicalInterfaces.class)
        .attr("size", Integer.class)
        .attr("logicalInterface", LogicalInterfaceList.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * The count is its own child; nothing in this class derives it from the list.
   */
  public Integer size() {
    return (Integer)getChild("size");
  }

  public LogicalInterfaces size(Integer size) {
    setChild("size", size);
    return this;
  }

  public LogicalInterfaceList logicalInterfaceList() {
    return (LogicalInterfaceList)getChild("logicalInterface");
  }

  public LogicalInterfaces logicalInterfaceList(LogicalInterfaceList logicalInterfaceList) {
    setChild("logicalInterface", logicalInterfaceList);
    return this;
  }
}

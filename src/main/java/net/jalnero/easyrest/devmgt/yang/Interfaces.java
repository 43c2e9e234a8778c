/*
 * Container holding an interface count and the InterfaceList. The list is stored under the child
 * name "interface" and reached through the interfaceList accessors.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Interfaces extends YangContainerObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(Interfaces.class)
        .attr("size", Integer.class)
        .attr("interface", InterfaceList.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Size is stored on its own; adding entries to the list does not update it here.
   */
  public Integer size() {
    return (Integer)getChild("size");
  }

  public Interfaces size(Integer size) {
    setChild("size", size);
    return this;
  }

  public InterfaceList interfaceList() {
    return (InterfaceList)getChild("interface");
  }

  public Interfaces interfaceList(InterfaceList interfaceList) {
    setChild("interface", interfaceList);
    return this;
  }
}

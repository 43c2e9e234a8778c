/*
 * Container holding an inventory count and the InventoryList. The list is stored under the child
 * name "inventory", while its accessors are named inventoryList; setters return this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

public class Inventories extends YangContainerObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(Inventories.class)
        .attr("size", Integer.class)
        .attr("inventory", InventoryList.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * The count is a separate child, and nothing here keeps it in step with the entries of the list.
   */
  public Integer size() {
    return (Integer)getChild("size");
  }

  public Inventories size(Integer size) {
    setChild("size", size);
    return this;
  }

  public InventoryList inventoryList() {
    return (InventoryList)getChild("inventory");
  }

  public Inventories inventoryList(InventoryList inventoryList) {
    setChild("inventory", inventoryList);
    return this;
  }
}

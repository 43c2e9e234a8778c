/*
 * Typed list of Inventory entries, whose entry schema is Inventory.schema.
 */
package net.jalnero.easyrest.devmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class InventoryList extends YangListObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(InventoryList.class)
        .listEntrySchema(Inventory.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }
  
  /**
   * Narrows the result of upsertEntry to InventoryList for chained calls.
   */
  public InventoryList upsert(Inventory inventory) {
    return (InventoryList)upsertEntry(inventory);
  }
  
  /**
   * Builds a fixed-size collection from an Inventory array copy of the entries; a non-Inventory
   * entry would make toArray throw ArrayStoreException.
   */
  public Collection<Inventory> entries() {
    return Arrays.asList(getEntries().toArray(new Inventory[]{}));
  }
}

/*
 * Typed list of Interface entries, described by an entry schema that is Interface.schema.
 */
package net.jalnero.easyrest.devmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class InterfaceList extends YangListObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(InterfaceList.class)
        .listEntrySchema(Interface.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }
  
  /**
   * Casts the inherited upsertEntry result back to InterfaceList so further upserts chain.
   */
  public InterfaceList upsert(Interface interfce) {
    return (InterfaceList)upsertEntry(interfce);
  }
  
  /**
   * Copies the entries into an Interface array and wraps it with Arrays.asList, giving a
   * fixed-size collection.
   */
  public Collection<Interface> entries() {
    return Arrays.asList(getEntries().toArray(new Interface[]{}));
  }
}

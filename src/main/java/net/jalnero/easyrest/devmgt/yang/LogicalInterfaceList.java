/*
 * Typed list of LogicalInterface entries, whose entry schema is LogicalInterface.schema, nested
 * under LogicalInterfaces.
 */
package net.jalnero.easyrest.devmgt.yang;

import java.util.Arrays;
import java.util.Collection;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangListObj;

public class LogicalInterfaceList extends YangListObj {
  
  public static final SchemaInfo schema = 
      new SchemaInfo(LogicalInterfaceList.class)
        .listEntrySchema(LogicalInterface.schema)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  /**
   * Casts the inherited upsertEntry result to LogicalInterfaceList so calls chain.
   */
  public LogicalInterfaceList upsert(LogicalInterface logicalInterface) {
    return (LogicalInterfaceList)upsertEntry(logicalInterface);
  }
  
  /**
   * Returns a fixed-size list over a LogicalInterface array copy of the entries; add or remove on
   * it throws UnsupportedOperationException.
   */
  public Collection<LogicalInterface> entries() {
    return Arrays.asList(getEntries().toArray(new LogicalInterface[]{}));
  }
}

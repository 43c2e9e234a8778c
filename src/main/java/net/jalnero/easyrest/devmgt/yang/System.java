/*
 * Container of a device's system attributes: hostname, ip, vendor, platform, family, osVersion and
 * serial as strings, and lastRebootTime as an Integer. Each is read through a casting getter and
 * written through a setter that returns this.
 */
package net.jalnero.easyrest.devmgt.yang;

import net.jalnero.easyrest.yang.SchemaInfo;
import net.jalnero.easyrest.yang.YangContainerObj;

/**
 * Within this package the simple name System means this class and shadows java.lang.System, so
 * code here that needs the platform class must write java.lang.System in full.
 */
public class System extends YangContainerObj {
  
  /**
   * The schema and the getters must agree on types, because each getter casts to the type declared
   * here.
   */
  public static final SchemaInfo schema = 
      new SchemaInfo(System.class)
        .attr("hostname", String.class)
        .attr("ip", String.class)
        .attr("vendor", String.class)
        .attr("platform", String.class)
        .attr("family", String.class)
        .attr("osVersion", String.class)
        .attr("serial", String.class)
        .attr("lastRebootTime", Integer.class)
        ;

  @Override
  public SchemaInfo schemaInfo() {
    return schema;
  }

  public String hostname() {
    return (String)getChild("hostname");
  }

  public System hostname(String hostname) {
    setChild("hostname", hostname);
    return this;
  }

  public String ip() {
    return (String)getChild("ip");
  }

  public System ip(String ip) {
    setChild("ip", ip);
    return this;
  }

  public String vendor() {
    return (String)getChild("vendor");
  }

  public System vendor(String vendor) {
    setChild("vendor", vendor);
    return this;
  }

  public String platform() {
    return (String)getChild("platform");
  }

  public System platform(String platform) {
    setChild("platform", platform);
    return this;
  }

  public String family() {
    return (String)getChild("family");
  }

  public System family(String family) {
    setChild("family", family);
    return this;
  }

  public String osVersion() {
    return (String)getChild("osVersion");
  }

  public System osVersion(String osVersion) {
    setChild("osVersion", osVersion);
    return this;
  }

  public String serial() {
    return (String)getChild("serial");
  }

  public System serial(String serial) {
    setChild("serial", serial);
    return this;
  }

  /**
   * The one Integer attribute of this container; the cast fails if a non-Integer, such as a
   * formatted string, was stored under this name.
   */
  public Integer lastRebootTime() {
    return (Integer)getChild("lastRebootTime");
  }

  public System lastRebootTime(Integer lastRebootTime) {
    setChild("lastRebootTime", lastRebootTime);
    return this;
  }
}

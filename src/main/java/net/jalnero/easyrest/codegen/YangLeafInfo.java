/*
 * Holds the value type name (Integer or String) used for a YANG leaf node's generated type.
 */
package net.jalnero.easyrest.codegen;

public class YangLeafInfo extends YangObjInfo<YangLeafInfo> {
    private String className;

    @Override
    public String className() {
        return className;
    }

    public YangLeafInfo className(String val) {
        className = val;
        return this;
    }
}

/*
 * Models a YANG container as a generated class with an ordered list of attributes. Each AttrInfo
 * records one member's name, its kind (primitive leaf, list or nested container) and the class
 * name used for its type. Adding an attribute through addAttr also points the attribute back at
 * its owning container, so templates can move from either side to the other.
 */
package net.jalnero.easyrest.codegen;

import java.util.ArrayList;
import java.util.List;

public class YangContainerInfo extends YangObjInfo<YangContainerInfo> {
    /**
     * One attribute of a generated class. The setters return this, so an attribute can be built in
     * a single chained expression.
     */
    public static class AttrInfo {
        private YangContainerInfo container;
        private String name;

        public static enum TypeEnum {
            // Value type
            PRIMITIVE,

            LIST,

            CONTAINER;

        };
        /**
         * Leaves stay PRIMITIVE unless a setter changes it; lists and containers must set their
         * kind explicitly.
         */
        private TypeEnum yangType = TypeEnum.PRIMITIVE;
        private String className;

        private boolean isKey = false;

        public String name() {
            return name;
        }

        public String capitalizedName() {
            return YangObjInfo.capitalizeFirstLetter(name);
        }

        public AttrInfo name(String val) {
            name = val;
            return this;
        }

        public boolean isPrimitive() {
            return yangType == TypeEnum.PRIMITIVE;
        }

        public boolean isList() {
            return yangType == TypeEnum.LIST;
        }

        public boolean isContainer() {
            return yangType == TypeEnum.CONTAINER;
        }

        public AttrInfo yangType(TypeEnum val) {
            yangType = val;
            return this;
        }

        public String className() {
            return className;
        }

        /**
         * className must be set before this is called. "Integer" becomes the Scala name "Int", and
         * every other name is returned unchanged.
         */
        public String scalaClassName() {
            String mapped_name = className;
            switch (className) {
            case "Integer":
                mapped_name = "Int";
                break;
            case "String":
                mapped_name = "String";
                break;
            default:
                break;
            }
            return mapped_name;
        }

        /**
         * Drops the last four characters of className, on the assumption that it ends in "List".
         * For example, "InterfaceList" gives "Interface". Returns null for non-list attributes.
         */
        public String listEntryClassName() {
            String entryClassName = null;
            if (isList()) {
                entryClassName = className.substring(0, className.length() - "List".length());
            }
            return entryClassName;
        }

        public AttrInfo className(String val) {
            className = val;
            return this;
        }

        public boolean isKey() {
            return isKey;
        }

        public AttrInfo isKey(boolean val) {
            isKey = val;
            return this;
        }

        public YangContainerInfo container() {
            return container;
        }

        public AttrInfo container(YangContainerInfo c) {
            container = c;
            return this;
        }
    }

    private List<AttrInfo> attrs = new ArrayList<AttrInfo>();

    public List<AttrInfo> attrs() {
        return attrs;
    }

    /**
     * Linear search that returns the first attribute with an equal name, or null if none matches.
     */
    public AttrInfo getAttrByName(String name) {
        AttrInfo found = null;
        for (AttrInfo attr : attrs) {
            if (attr.name().equals(name)) {
                found = attr;
                break;
            }
        }
        return found;
    }

    /**
     * Also sets the attribute's back-reference, so the attribute should not be shared between
     * containers.
     */
    public YangContainerInfo addAttr(AttrInfo val) {
        attrs.add(val);
        val.container(this);
        return this;
    }

    /**
     * Adds the attributes in list order, so the generated members appear in the same order as the
     * schema children.
     */
    public YangContainerInfo addAttrs(List<AttrInfo> vals) {
        for (AttrInfo attrInfo : vals) {
            addAttr(attrInfo);
        }
        return this;
    }
}

/*
 * Base model for the nodes used in code generation. It holds identifier names, module data and a
 * parent link, and its chained setters return T through an unchecked cast. The URI, key-name and
 * ancestor-key results are built by recursing up the parent chain. The root, which has no parent,
 * starts each URI with its module name as a prefix.
 */
package net.jalnero.easyrest.codegen;

import java.util.ArrayList;
import java.util.List;

public abstract class YangObjInfo<T extends YangObjInfo>
{
	private String name, rawName, moduleName, moduleFileName, packageName;
	private YangObjInfo parent;

	/**
	 * The word must be non-empty, because substring(0, 1) throws on "".
	 */
	protected static String capitalizeFirstLetter(String word)
	{
		return word.substring(0, 1).toUpperCase() + word.substring(1);
	}
	
	/**
	 * Turns hyphenated names into camel case, for example "ip-address-list" into "ipAddressList".
	 * A doubled hyphen yields an empty part, which capitalizeFirstLetter rejects.
	 */
	protected static String getRidOfHyphen(String name)
	{
		String[] splitName = name.split("-");
		String ridName = splitName[0];
		for (int ii = 1; ii < splitName.length; ii++)
			ridName += capitalizeFirstLetter(splitName[ii]);
		return ridName;
	}

	public String name()
	{
		return name;
	}
	
	public String rawName()
	{
		return rawName;
	}

	/**
	 * The raw, hyphenated form is kept for URI segments, while the converted form feeds the class
	 * and identifier names.
	 */
	public T name(String name)
	{
		rawName = name;
		this.name = getRidOfHyphen(name); 
		return (T) this;
	}

	public String className()
	{
		return capitalizeFirstLetter(name);
	}

	public String moduleName()
	{
		return moduleName;
	}

	public String capitalizedModuleName()
	{
		return capitalizeFirstLetter(moduleName);
	}

	public T moduleName(String moduleName)
	{
		this.moduleName = getRidOfHyphen(moduleName);
		return (T) this;
	}

	public String moduleFileName()
	{
		return moduleFileName;
	}

	public T moduleFileName(String moduleFileName)
	{
		this.moduleFileName = moduleFileName;
		return (T) this;
	}

	public String packageName()
	{
		return packageName;
	}

	public T packageName(String packageName)
	{
		this.packageName = packageName;
		return (T) this;
	}

	public YangObjInfo parent()
	{
		return parent;
	}

	public T parent(YangObjInfo parent)
	{
		this.parent = parent;
		return (T) this;
	}
	
	/**
	 * Returns the keys root-first, so a grandparent's keys come before the parent's. Only
	 * list-entry ancestors contribute.
	 */
	public List<YangContainerInfo.AttrInfo> ancestorKeys()
	{
		ArrayList<YangContainerInfo.AttrInfo> ancestorKeys = new ArrayList<>();
		if (parent() != null)
		{
			ancestorKeys.addAll(parent.ancestorKeys());
			if (parent() instanceof YangListEntryInfo)
				ancestorKeys.addAll(((YangListEntryInfo)parent()).keys());
		}
		return ancestorKeys;
	}
	
	/**
	 * For example, a root "list-a" in module "m" gives "\"m:list-a\"", and its child "x" gives
	 * "\"m:list-a\" / \"x\"".
	 */
	public String uriForGet()
	{
		String uri;
		if (parent() == null)
			uri = "\"" + moduleName() + ":" + rawName() + "\"";
		else
			uri = parent().uriForGet() + " / " + "\"" + rawName() + "\"";
		return uri;
	}
	
	public String uriForPost()
	{
		String uri;
		if (parent() == null)
			uri = "\"" + moduleName() + ":" + rawName() + "\"";
		else
			uri = parent().uriForPost() + " / " + "\"" + rawName() + "\"";
		return uri;
	}

	/**
	 * Returns null at the root. Nodes other than list entries pass on their parent's result
	 * unchanged.
	 */
	public String uriKeyNameStr()
	{
		String parentKeyNameStr = null;
		if (parent() != null)
			parentKeyNameStr = parent().uriKeyNameStr();
		return parentKeyNameStr;
	}
	
}

/*
 * Models a keyed list entry. It keeps a set of key names and, as attributes are added, keeps each
 * attribute's key flag consistent with that set. Its URI builders add the entry's own segment to
 * its parent's GET route and use the first key attribute to choose the matcher text. The setters
 * override the base ones only to return this subtype for chaining.
 */
package net.jalnero.easyrest.codegen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YangListEntryInfo extends YangContainerInfo
{
	private Set<String> keyNames;

	public YangListEntryInfo() 
	{
		super();
		keyNames = new HashSet<String>();
	}
	
	public boolean isKey(String attrName)
	{
		return keyNames.contains(attrName);
	}
	
	/**
	 * Concatenates the capitalized key names in the set's iteration order, giving "" when there
	 * are no keys.
	 */
	public String keyNameStr()
	{
		String keyNameStr = "";
		for (String keyName : keyNames)
			keyNameStr += capitalizeFirstLetter(keyName);
		return keyNameStr;
	}

	/**
	 * Goes by each attribute's own key flag, not by keyNames, and keeps attribute order.
	 */
	public Collection<AttrInfo> keys()
	{
		Collection<AttrInfo> keyAttrs = new ArrayList<>();
		for (AttrInfo attr : attrs())
			if (attr.isKey())
				keyAttrs.add(attr);
		return keyAttrs;
	}

	public Collection<String> keyNames()
	{
		return keyNames;
	}
	

	/**
	 * Only affects attributes added afterwards, so call it before addAttr for attributes not
	 * already flagged as keys.
	 */
	public YangListEntryInfo addKey(String keyName)
	{
		keyNames.add(keyName);
		return this;
	}

	@Override
	public YangListEntryInfo addAttrs(List<AttrInfo> attrs)
	{
		for (AttrInfo attr : attrs)
			addAttr(attr);
		return this;
	}
	
	@Override
	public YangListEntryInfo addAttr(AttrInfo attr)
	{
		// Keep the key flag of the attribute and the set of key names in sync
		if (attr.isKey())
			keyNames.add(attr.name());
		else if (isKey(attr.name()))
			attr.isKey(true);
		super.addAttr(attr);
		return this;
	}

	@Override
	public YangListEntryInfo name(String name)
	{
		return (YangListEntryInfo)super.name(name);
	}

	@Override
	public YangListEntryInfo moduleName(String moduleName)
	{
		return (YangListEntryInfo)super.moduleName(moduleName);
	}

	@Override
	public YangListEntryInfo moduleFileName(String moduleFileName)
	{
		return (YangListEntryInfo)super.moduleFileName(moduleFileName);
	}

	@Override
	public YangListEntryInfo packageName(String packageName)
	{
		return (YangListEntryInfo)super.packageName(packageName);
	}

	@Override
	public YangListEntryInfo parent(YangObjInfo parent)
	{
		return (YangListEntryInfo)super.parent(parent);
	}
	
	/**
	 * Needs at least one key attribute. For example, a parent route "\"m:c\"", name "item" and an
	 * Integer key give "\"m:c\" / \"item=\" ~ IntNumber". A key of any other class leaves the
	 * string ending in "~ ".
	 */
	@Override
	public String uriForGet()
	{
		String uri = parent().uriForGet() + " / \"" + name() + "=\" ~ ";
		AttrInfo key = keys().iterator().next();
		if (key.className().equals("Integer"))
			uri += "IntNumber";
		else if (key.className().equals("String"))
			uri += "Rest";
		return uri;
	}
	
	@Override
	public String uriForPost()
	{
		// POST targets the whole list, so the parent's GET route is used with the bare entry name
		// and no key.
		return parent().uriForGet() + " / \"" + name() + "\"";
	}

	/**
	 * For example, name "item" with key "id" gives "itemId". A parent result of "fooName" turns it
	 * into "fooName, itemId".
	 */
	@Override
	public String uriKeyNameStr()
	{
		String keyNameStr = name() + keys().iterator().next().capitalizedName();
		if (parent() != null)
		{
			String parentKeyNameStr = parent().uriKeyNameStr();
			if (parentKeyNameStr != null)
				keyNameStr = parentKeyNameStr + ", " + keyNameStr;
		}
		return keyNameStr;
	}


}

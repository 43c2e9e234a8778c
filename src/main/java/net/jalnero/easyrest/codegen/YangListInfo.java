/*
 * Describes a list node that stores a hyphen-free entry name and passes both URI builders straight
 * to its parent, adding no segment of its own.
 */
package net.jalnero.easyrest.codegen;

public class YangListInfo extends YangObjInfo<YangListInfo>
{
	private String entryName;

	public YangListInfo()
	{
	}

	public String entryName()
	{
		return entryName;
	}

	public String entryClassName()
	{
		return capitalizeFirstLetter(entryName);
	}

	public YangListInfo entryName(String name)
	{
		entryName = getRidOfHyphen(name);
		return this;
	}

	@Override
	public String uriForGet()
	{
		return parent().uriForGet();
	}

	@Override
	public String uriForPost()
	{
		return parent().uriForPost();
	}
}

package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IEnumFacet;

import java.util.ArrayList;

/**
 * The values of an enumerated type, in the order added.
 */
public class EnumFacet implements IEnumFacet
{
	public void addValue(String value)
	{
		fValues.add(value);
	}


	public String[] getEnum()
	{
		return (String[])fValues.toArray(new String[fValues.size()]);
	}


	public int getKind()
	{
		return ENUM;
	}


	private ArrayList fValues = new ArrayList();
}

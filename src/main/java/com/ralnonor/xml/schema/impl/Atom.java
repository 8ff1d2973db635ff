package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.ClassicList;
import com.ralnonor.xml.schema.IAtom;
import com.ralnonor.xml.schema.IMarkup;

/**
 * What every declaration of a schema has: its kind, its name as written and the schema that
 * holds it. DTD names have no namespace.
 */
public abstract class Atom implements IAtom
{
	protected Atom(int kind, String name, String namespace, Schema schema)
	{
		fKind      = kind;
		fName      = name;
		fNamespace = namespace;
		fSchema    = schema;
	}


	public int getKind()
	{
		return fKind;
	}


	public String getName()
	{
		return fName;
	}


	public String getLocalName()
	{
		return fName.substring(fName.indexOf(':') + 1);
	}


	public String getNamespace()
	{
		return fNamespace;
	}


	public String getComment()
	{
		return null;
	}


	public String getId()
	{
		return null;
	}


	/**
	 * A declaration has no children.
	 */
	public ClassicList getMarkup()
	{
		return null;
	}


	public IMarkup getFirstChild()
	{
		return null;
	}


	public ClassicList getRest()
	{
		return null;
	}


	public boolean isResolved()
	{
		return true;
	}


	public String toString()
	{
		return fName;
	}


	protected Schema fSchema;
	private int      fKind;
	private String   fName;
	private String   fNamespace;
}

/*
 * Holds an attribute definition in mutable fields filled by setters; its kind is ATTLISTDECL and
 * its namespace null. Required, fixed and default are stored independently, with nothing keeping
 * them consistent, so callers choose the precedence; DtdInfo checks required first, then a null
 * default.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IAttr;
import com.ralnonor.xml.schema.IElement;
import com.ralnonor.xml.schema.ISimpleType;

/**
 * An attribute definition of an attribute list.
 */
public class Attr extends Atom implements IAttr
{
	public Attr(String name, Schema schema)
	{
		super(ATTLISTDECL, name, null, schema);
	}


	public void setElement(IElement element)
	{
		fElement = element;
	}


	public IElement getElement()
	{
		return fElement;
	}


	public void setSimpleType(ISimpleType type)
	{
		fSimpleType = type;
	}


	public ISimpleType getSimpleType()
	{
		return fSimpleType;
	}


	/**
	 * A null default is what DtdInfo treats as #IMPLIED.
	 */
	public void setDefault(String value)
	{
		fDefault = value;
	}


	public String getDefault()
	{
		return fDefault;
	}


	public void setFixed(boolean fixed)
	{
		fFixed = fixed;
	}


	public boolean isFixed()
	{
		return fFixed;
	}


	public void setRequired(boolean required)
	{
		fRequired = required;
	}


	public boolean isRequired()
	{
		return fRequired;
	}


	/**
	 * Constant false: this class stores no way to forbid an attribute.
	 */
	public boolean isProhibited()
	{
		return false;
	}


	private IElement    fElement;
	private ISimpleType fSimpleType;
	private String      fDefault;
	private boolean     fFixed;
	private boolean     fRequired;
}

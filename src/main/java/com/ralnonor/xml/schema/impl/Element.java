/*
 * Carries a name and three fields set through setters. Every other IElement answer is a constant:
 * zero for block and final, null for default, ref and substitution group, and false for fixed and
 * form.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IComplexType;
import com.ralnonor.xml.schema.IElement;
import com.ralnonor.xml.schema.ISimpleType;
import com.ralnonor.xml.schema.IType;

/**
 * An element declaration. A DTD element is neither abstract, nillable nor a reference, and
 * occurs once where it is named.
 */
public class Element extends Atom implements IElement
{
	public Element(String name, Schema schema)
	{
		super(ELEMENTDECL, name, null, schema);
	}


	/**
	 * DtdInfo prints an element with this flag as (undeclared), and tests it before using the
	 * complex type.
	 */
	public void setUndefined(boolean undefined)
	{
		fUndefined = undefined;
	}


	public boolean isUndefined()
	{
		return fUndefined;
	}


	public void setSimpleType(ISimpleType type)
	{
		fSimpleType = type;
	}


	public ISimpleType getSimpleType()
	{
		return fSimpleType;
	}


	public void setComplexType(IComplexType type)
	{
		fComplexType = type;
	}


	public IComplexType getComplexType()
	{
		return fComplexType;
	}


	public IType getType()
	{
		// The complex type wins when both are set, and null comes back when neither is. The cast
		// gives both branches of the conditional the common type IType.
		return fComplexType != null ? (IType)fComplexType : fSimpleType;
	}


	public boolean isAbstract()
	{
		return false;
	}


	public int getBlock()
	{
		return 0;
	}


	public String getDefault()
	{
		return null;
	}


	public int getFinal()
	{
		return 0;
	}


	public boolean getFixed()
	{
		return false;
	}


	public boolean getForm()
	{
		return false;
	}


	public int getMaxOccurs()
	{
		return 1;
	}


	public int getMinOccurs()
	{
		return 1;
	}


	public boolean isNillable()
	{
		return false;
	}


	public IElement getRef()
	{
		return null;
	}


	public IElement getSubstitutionGroup()
	{
		return null;
	}


	private boolean      fUndefined;
	private ISimpleType  fSimpleType;
	private IComplexType fComplexType;
}

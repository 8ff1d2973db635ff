/*
 * Stores an element's content as independent flags plus two models. It builds a matcher from
 * either model on demand, through Nfm and its Dfm. The ANY and EMPTY flags override the stored
 * element model when the element matcher is built. The type is anonymous, with no base type and
 * zero block and final. Nothing keeps the mixed, any, empty and children flags mutually exclusive.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IComplexType;
import com.ralnonor.xml.schema.IDfm;
import com.ralnonor.xml.schema.IModel;

/**
 * The content and attributes of an element: its element model, unless the content is ANY or
 * EMPTY, and its attribute model.
 */
public class ComplexType extends Atom implements IComplexType
{
	public ComplexType(Schema schema)
	{
		super(COMPLEXTYPE, ANONYMOUS, null, schema);
	}


	public IComplexType getBaseType()
	{
		return null;
	}


	public void setElementModel(IModel model)
	{
		fElementModel = model;
	}


	public IModel getElementModel()
	{
		return fElementModel;
	}


	public IDfm getElementDfm()
	{
		// ANY is tested before EMPTY, so a type with both flags set matches as ANY. Any other
		// content needs setElementModel called first. A new Model, Nfm and Dfm are built on every
		// call; nothing is cached.
		IModel model = fAny ? new Model(IModel.ANY) : fEmpty ? new Model(IModel.EMPTY) : fElementModel;
		return model.toNfm().getDfm();
	}


	public void setAttributeModel(IModel model)
	{
		fAttributeModel = model;
	}


	public IModel getAttributeModel()
	{
		return fAttributeModel;
	}


	public IDfm getAttributeDfm()
	{
		// Needs setAttributeModel called first; a new Nfm is built on each call.
		return fAttributeModel.toNfm().getDfm();
	}


	public void setMixed(boolean mixed)
	{
		fMixed = mixed;
	}


	public boolean isMixed()
	{
		return fMixed;
	}


	public void setAny(boolean any)
	{
		fAny = any;
	}


	public boolean isAny()
	{
		return fAny;
	}


	public void setEmpty(boolean empty)
	{
		fEmpty = empty;
	}


	public boolean isEmpty()
	{
		return fEmpty;
	}


	/**
	 * True for element-only content.
	 */
	public void setChildren(boolean children)
	{
		fChildren = children;
	}


	public boolean hasChildren()
	{
		return fChildren;
	}


	public boolean isAbstract()
	{
		return false;
	}


	public int getBlock()
	{
		return 0;
	}


	public int getFinal()
	{
		return 0;
	}


	private IModel  fElementModel;
	private IModel  fAttributeModel;
	private boolean fMixed;
	private boolean fAny;
	private boolean fEmpty;
	private boolean fChildren;
}

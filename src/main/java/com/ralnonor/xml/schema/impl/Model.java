package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IAtom;
import com.ralnonor.xml.schema.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A content model: a leaf naming an element or attribute, or a group of models, each occurring
 * once until its occurrences are set.
 */
public class Model implements IModel
{
	public Model()
	{
		this(UNKNOWN);
	}


	public Model(int kind)
	{
		fKind = kind;
	}


	public void setKind(int kind)
	{
		fKind = kind;
	}


	public int getKind()
	{
		return fKind;
	}


	public void setMinOccurs(int min)
	{
		fMin = min;
	}


	public int getMinOccurs()
	{
		return fMin;
	}


	public void setMaxOccurs(int max)
	{
		fMax = max;
	}


	public int getMaxOccurs()
	{
		return fMax;
	}


	public void addModel(IModel model)
	{
		fContents.add(model);
	}


	public IModel[] getContents()
	{
		if (fKind != SEQUENCE && fKind != CHOICE && fKind != UNORDERED)
			return null;
		return (IModel[])fContents.toArray(new IModel[fContents.size()]);
	}


	public void setLeaf(IAtom leaf)
	{
		fLeaf = leaf;
	}


	public IAtom getLeaf()
	{
		return fLeaf;
	}


	public String getOperator()
	{
		switch (fKind)
		{
			case SEQUENCE:  return ",";
			case CHOICE:    return "|";
			case UNORDERED: return "&";
			default:        return null;
		}
	}


	public String getQualifier()
	{
		if (fMax == UNBOUNDED)
			return fMin == 0 ? "*" : fMin == 1 ? "+" : null;
		if (fMin == 0 && fMax == 1)
			return "?";
		return null;
	}


	/**
	 * Mixed content is told by the complex type (IComplexType.isMixed), not by its model.
	 */
	public boolean isMixed()
	{
		return false;
	}


	public Nfm toNfm()
	{
		return new Nfm(this);
	}


	/**
	 * A DTD has no wildcards.
	 */
	public List getAny()
	{
		return null;
	}


	private int       fKind;
	private int       fMin = 1;
	private int       fMax = 1;
	private ArrayList fContents = new ArrayList();
	private IAtom     fLeaf;
}

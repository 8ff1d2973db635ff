package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IFacet;
import com.ralnonor.xml.schema.ISimpleType;
import com.ralnonor.xml.schema.SchemaConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple type: one of the shared built-in types, or a type derived from one by facets, such as
 * an enumerated attribute type.
 */
public class SimpleType extends Atom implements ISimpleType
{
	public SimpleType(Schema schema)
	{
		super(SIMPLETYPE, ANONYMOUS, null, schema);
	}


	private SimpleType(String name, String namespace)
	{
		super(SIMPLETYPE, name, namespace, null);
		fList = name.equals(IDREFS) || name.equals(ENTITIES) || name.equals(NMTOKENS);
	}


	/**
	 * The XML Schema built-in type of that local name, or null.
	 */
	public static SimpleType getBuiltIn(String name)
	{
		return (SimpleType)fBuiltIn.get(name);
	}


	public void setBaseType(ISimpleType type)
	{
		fBaseType = type;
	}


	public ISimpleType getBaseType()
	{
		return fBaseType;
	}


	public void addFacet(IFacet facet)
	{
		fFacets.add(facet);
	}


	public IFacet[] getFacets()
	{
		return (IFacet[])fFacets.toArray(new IFacet[fFacets.size()]);
	}


	public boolean isList()
	{
		return fList;
	}


	public boolean isUnion()
	{
		return false;
	}


	public List getUnionBaseTypes()
	{
		return null;
	}


	public int getFinal()
	{
		return 0;
	}


	private ISimpleType fBaseType;
	private ArrayList   fFacets = new ArrayList();
	private boolean     fList;

	// Filled before the constants below take their instances from it.
	private static HashMap fBuiltIn = new HashMap();
	static
	{
		for (int i = 0; i < SchemaConstants.TYPES.length; i++)
			fBuiltIn.put(SchemaConstants.TYPES[i],
				new SimpleType(SchemaConstants.TYPES[i], SchemaConstants.XS_NAMESPACE));
	}

	public static final SimpleType CDATA_TYPE    = new SimpleType(CDATA, null),
	                               ID_TYPE       = getBuiltIn(ID),
	                               IDREF_TYPE    = getBuiltIn(IDREF),
	                               IDREFS_TYPE   = getBuiltIn(IDREFS),
	                               ENTITY_TYPE   = getBuiltIn(ENTITY),
	                               ENTITIES_TYPE = getBuiltIn(ENTITIES),
	                               NMTOKEN_TYPE  = getBuiltIn(NMTOKEN),
	                               NMTOKENS_TYPE = getBuiltIn(NMTOKENS),
	                               NOTATION_TYPE = getBuiltIn(NOTATION);
}

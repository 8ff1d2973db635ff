/*
 * A notation declaration: an atom of kind NOTATIONDECL with no namespace that keeps its public and
 * system identifiers exactly as given.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.INotation;

public class Notation extends Atom implements INotation
{
	public Notation(String name, String publicId, String systemId, Schema schema)
	{
		super(NOTATIONDECL, name, null, schema);
		fPublic = publicId;
		fSystem = systemId;
	}


	public String getPublic()
	{
		return fPublic;
	}


	public String getSystem()
	{
		return fSystem;
	}


	private String fPublic;
	private String fSystem;
}

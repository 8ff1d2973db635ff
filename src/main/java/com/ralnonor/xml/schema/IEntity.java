package com.ralnonor.xml.schema;

/**
An interface to XML 1.0 <!ENTITY declarations.
 */

public interface IEntity extends IAtom {
	
	/**	
@return Object value of the entity
	*/
	
	public Object getValue();
	
	/*
	 @return String notation, if NDATA entity
	*/
	
	public String getNData();
	
}

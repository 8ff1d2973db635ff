package com.ralnonor.xml.schema;

/**
An interface to Attr, the root interface for attribute declarations.
An Attr may exist on its own, or occur as part of a complex type.
 */

public interface IAttr extends IAtom {
	
	/**
	
@return SimpleType if not null 
	 */
	
	public ISimpleType getSimpleType();

	/*
	 * @return parent Element of this Attr
	 */
	
	public IElement getElement();

	 /**
@return String	attribute default value, if not null 
	 */

	public String getDefault();
	/**
	@return boolean true if fixed=true 
	*/
	
	public boolean isFixed();
	 /**
@return boolean true if use="required" 
	*/

	public boolean isRequired();
	/**
	@return boolean true if use="prohibited" 
	*/
	
	public boolean isProhibited();
    
    
}

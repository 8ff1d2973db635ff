package com.ralnonor.xml.schema;

/**
An interface to XML 1.0 <!NOTATION, XSD notation.
 */

public interface INotation extends IAtom {
	
	           
	/**
	Returns the public id for this notation or null
	@return String, public id
	*/

	public String getPublic();
	
	/**
	Returns the system id for this notation or null
	@return String, system id
	 */

    public String getSystem();

}

package com.ralnonor.xml.schema;

/**
An interface to XML 1.0 <!ELEMENT and XML Schema 1.0 <element.
 */

public interface IElement extends IAtom {
	
	/**
	@return boolean true, if undefined
	 */
	
	public boolean isUndefined();
	
	 /**
@return ISimpleType if not null	 
	  */

	public ISimpleType getSimpleType();
	/**
	@return ComplexType if not null	 
	*/

	public IComplexType getComplexType();
	
	/**
@return Returns true, if abstract, false default
	*/
	
	public boolean isAbstract();

	/**
	@return int, value of block attribute
	 */
	
	public int getBlock();

	/**
@return String element default value, if not null 
	 */
	
	public String getDefault();
	/**
	@return int, value for final attribute
	 */
	
	public int getFinal();
	/**
	@return boolean true, if fixed=true, default false
	 */
	
	public boolean getFixed();
    /**
@return boolean, form qualified or not
     */

    public boolean getForm();
	/**
	@return int, value for maxOccurs
	 */
	
	public int getMaxOccurs();
	/**
	@return int, value for minOccurs
	 */
	
	public int getMinOccurs();
	/**
	@return boolean true, if nillable, default false
	 */
	
	public boolean isNillable();
	/**
	@return Element, if any; null, if no ref
	 */
	
	public IElement getRef();
	/**
	@return Element, the head of a substitution group if any, null, if none
	 */
	
	public IElement getSubstitutionGroup();

	/**
	@return Type if not null: ISimpleType or ComplexType
	 */
	
	public IType getType();
	
}

package com.ralnonor.xml.schema;

/**
This is the abstract interface to XML 1.0 <!ATTLIST and to complexType
elements in XSD.
 */

public interface IComplexType extends IType {
    
    /**
     * Derivation flags. ALL is 1 | 2 = 3. ISchema uses the reverse, RESTRICTION = 1 and EXTENSION
     * = 2, so do not test a mask from one against the other's constants.
     */
    public static final int EXTENSION = 1;
    public static final int RESTRICTION = 2;
    public static final int ALL = 3;
	/**
	Returns base type of this type.
	@return IComplexType base type, null if there is no base type    
	 */
	
	public IComplexType getBaseType();
	
	 /**
@return IModel Element model 
	  */
	
	public IModel getElementModel();
    
    /**
     * Machine for child element content, advanced one name at a time through IDfm.advance.
     */
    public IDfm getElementDfm();
    
	 /**
@return IModel Attribute model 
	  */
	
	public IModel getAttributeModel();
    
    public IDfm getAttributeDfm();
    
    public boolean isMixed();     // true, if type is mixed
    
	/**
@return Returns true if the content is ANY
	*/
	
	public boolean isAny();
	/**
@return Returns true if the content is empty
	*/
	
	public boolean isEmpty();
	/**
@return Returns true if not empty
	*/
	
	public boolean hasChildren();
	/**
@return Returns true if abstract, false default
	*/
	
	public boolean isAbstract();
	
	public int getBlock();
	public int getFinal();

}

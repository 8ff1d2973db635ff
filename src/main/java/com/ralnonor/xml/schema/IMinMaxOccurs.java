package com.ralnonor.xml.schema;

/**
An interface to markup carrying minOccurs and maxOccurs.
 */

public interface IMinMaxOccurs extends IMarkup {
	
	/**
	Returns maxOccurs
	@return int
	 */
	
	public int getMaxOccurs();
	
	/**
	Returns minOccurs
	@return int
	 */
	
	public int getMinOccurs();
	
	
	/**
	Sets maxOccurs
	@param oc maxOccurs
	 */
	
	public void setMaxOccurs(int oc);
	
	/**
	Sets minOccurs
	@param oc minOccurs
	 */
	
	public void setMinOccurs(int oc);
	
		
	
}

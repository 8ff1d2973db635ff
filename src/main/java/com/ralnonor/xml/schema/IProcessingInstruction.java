package com.ralnonor.xml.schema;

/**
An interface to XML 1.0 ProcessingInstruction(s)
 */

public interface IProcessingInstruction extends IAtom {
	
	           
	/**
	Returns the PI target or null
	@return String, target
	 */

	public String getTarget();

	/**
	Returns the PI body (not including the target) or null
	@return String, Processing instruction body
	 */

	public String getBody();
}

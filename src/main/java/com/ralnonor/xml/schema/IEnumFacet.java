package com.ralnonor.xml.schema;

/**
IEnumFacet - Enum facet
</P>
 */
public interface IEnumFacet extends IFacet{
	
	/**
	Returns array of Strings 
	@return String[] array of enumerated values
	 */

	public String[] getEnum();
}

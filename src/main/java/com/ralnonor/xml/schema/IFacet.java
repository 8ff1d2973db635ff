package com.ralnonor.xml.schema;

/**
IFacet - A common interface to  
</P>
	ENUMERATION (single string arguments)
	FRACTIONDIGITS 
	LENGTH 
	MAXEXCLUSIVE, MAXINCLUSIVE, MINEXCLUSIVE, MININCLUSIVE 
	MINLENGTH, MAXLENGTH,
	MAXOCCURS, MINOCCURS
	PATTERN (string)
	TOTALDIGITS 
	WHITESPACE 
<P>

</P>
 */
public interface IFacet {

    /**
     * This kind code is 0. The enumeration node kind in IMarkup is ENUMERATION (33), a separate
     * numbering.
     */
    public static final int ENUM = 0;
    
	/**
	Returns kind of facet.
	@return int code of facet derived type
	 */

	public int getKind();
}

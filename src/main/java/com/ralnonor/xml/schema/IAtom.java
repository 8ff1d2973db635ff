package com.ralnonor.xml.schema;

/**
A named object in a schema.
 */

public interface IAtom extends IMarkup {
	public static final String XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String EMPTY_NS = "";
	/**
	 * Sentinel URI meaning no namespace. It does not equal EMPTY_NS, so the two cannot be swapped
	 * in namespace comparisons.
	 */
	public static final String NO_NS = "http://www.ralnonor.com/NONS";
	/**
	 * "?" is not a legal XML name, so it cannot clash with a declared name.
	 */
	public static final String ANONYMOUS = "?";
	/**
	Returns the qualified name.
@return String qualified name
	 */

	public String getName();
    /**
@return String local name
	 */
    
	public String  getLocalName();
	
	public String toString();
	
	/**
	Returns namespace of the named markup object: element, attribute, etc.
	@return String namespace
	 */
	
	public String getNamespace();
    public String getComment();

}

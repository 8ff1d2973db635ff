package com.ralnonor.xml.schema;

/**
IDfm - an interface to a DFM (Deterministic Finite state Machine)
<P>DFM accepts single strings, or pairs of strings.
First string of the pair is namespace URI.
</P>
 */
public interface IDfm {
	
	/**
	Returns true if this is an accepting state.
	@return boolean true, if accepting
	 */

	public boolean isAccepting();
	/**
	Advances DFM using name with namespace part. 
	@param ns String namespace name
	@param name String element name
	@return IDfm the DFM, potentially advanced
	 */

	public IDfm advance(String ns, String name);
	/**
	Advances DFM using name without namespace part. 
	@param name String name
	@return IDfm the DFM, potentially advanced
	 */

	public IDfm advance(String name);
	
	/**
	Returns the atom associated with the given name; null if none.
	@param name String name
	@return IAtom associated object
	 */

	public IAtom getAtom(String name);
	/**
	Returns array of accepted strings or NULL, if none.
	@return String[] accepted strings
	 */
	
	public String[] getAccepts();
	
	/**
	Returns array of keys accepted in the current state.
	@return Object[] accepted values
	 */
	
	public Object[] getKeys();
		
	/**
	Returns true, if this DFM accepts any content.
	@return boolean true, if ANY
	 */

	public boolean isAny();
	
	/**
	Returns true, if this DFM is empty. 
	@return boolean true, if empty
	 */

	public boolean isEmpty();
}

package com.ralnonor.xml.schema;

import com.ralnonor.xml.schema.impl.Nfm;

import java.util.List;

/**
IModel
</P> 
 */
public interface IModel {

    /**
     * getContents() returns children only for SEQUENCE, CHOICE and UNORDERED. It returns null for
     * LEAF, EMPTY, UNKNOWN and ANY.
     */
    public static final int UNKNOWN = 0;
    public static final int SEQUENCE = 1;
    public static final int CHOICE = 2;
    public static final int UNORDERED = 3;
    public static final int LEAF = 4;
    public static final int ANY = 5;
    public static final int EMPTY = 6;
    /**
     * maxOccurs="unbounded" is encoded as Integer.MAX_VALUE. Arithmetic overflows here (UNBOUNDED
     * + 1 is -2147483648), so test for this value before adding to or multiplying occurrence
     * counts.
     */
    public static final int UNBOUNDED = Integer.MAX_VALUE;
    
    /**
	Returns kind of model - one of the above.
	@return int code of element derived type
	 */

	public int getKind();
    
    /**
    @return int, minOccurs
     */
    
    public int getMinOccurs();
    
    /**
    @return int, maxOccurs, UNBOUNDED if unbounded
     */
    
    public int getMaxOccurs();

    
	/**
	Returns children of this model or null if leaf, empty, unknown or any.
	@return IModel[] children of a modelgroup
	 */

	public IModel[] getContents();
    
    /**
    Returns leaf atom of element or attribute or null if not a leaf.
    @return IAtom, if a leaf; otherwise, null
     */
    
    public IAtom getLeaf();
    
    /**
    Returns operator of this model.
    @return String operator
     */
    
    public String getOperator();
    
    /**
     Returns qualifier of this model or null
     @return String qualifier
     */
		
    public String getQualifier();
		
	/**
	@return boolean true, if mixed
	 */

	public boolean isMixed();
		
	/**
	Returns NFM table
	@return Nfm
	 */

	public Nfm toNfm();
	
	/**
	Returns list of ANY qualifiers, or null
	@return List of Strings
	 */

	public List getAny();
	

}

package com.ralnonor.xml.schema;

import com.ralnonor.xml.ClassicList;

/**
Base interface for nodes of all types, where nodes comprise
trees of element and attr/declaration-atom nodes.
 */


public interface IMarkup {

    
    /**
     * Kind codes returned by getKind(). Codes 0 to 5 are XML 1.0 DTD items and comments, and codes
     * from 6 on are XML Schema constructs.
     */
    public static final int COMMENT = 0;
    public static final int ENTITYDECL = 1;
    public static final int ELEMENTDECL = 2;
    public static final int ATTLISTDECL = 3;
    public static final int NOTATIONDECL = 4;
    public static final int PIDECL = 5;
	
    // Schema specific
    
    public static final int COMPLEXTYPE = 6;
    /**
     * Subinterfaces redeclare some of these names with other values, and inside those interfaces
     * the redeclared field hides this one. ISimpleType.COMPLEXTYPE is a String, not 6, and
     * IComplexType.ALL is 3, not 18.
     */
    public static final int SIMPLETYPE = 7;
    public static final int MODELGROUP = 8;
    public static final int ATTRGROUP = 9;
    public static final int ATTRIBUTE = 10;
    public static final int ANYATTRIBUTE = 11;
    public static final int INCLUDE = 12;
    public static final int COMPLEXTYPEDEFINITION = 13;
    public static final int SIMPLECONTENT = 14;
    public static final int COMPLEXCONTENT = 15;
    public static final int CHOICE = 16;
    public static final int SEQUENCE = 17;
    public static final int ALL = 18;
    public static final int GROUP = 19;
    public static final int SIMPLETYPEEXTENSION = 20;
    public static final int SIMPLETYPERESTRICTION = 21;
    public static final int LIST = 22;
    /**
     * ISimpleType hides LIST (22) and UNION (23) with its final flags 1 and 2, so use IMarkup.LIST
     * or IMarkup.UNION there for node kinds.
     */
    public static final int UNION = 23;
    public static final int COMPLEXEXTENSION = 24;
    public static final int COMPLEXRESTRICTION = 25;
    public static final int ANYELEMENT = 26;
    public static final int IMPORT = 27;
    public static final int REDEFINE = 28;
    public static final int UNIQUE = 29;
    public static final int KEY = 30;
    public static final int KEYREF = 31;
    public static final int SCHEMA = 32;
    /**
     * Facet kinds run from 33 to 46, in the same order as the list in IFacet's documentation.
     */
    public static final int ENUMERATION = 33;
    public static final int FRACTIONDIGITS = 34;
    public static final int LENGTH = 35;
    public static final int MAXEXCLUSIVE = 36;
    public static final int MAXINCLUSIVE = 37;
    public static final int MINEXCLUSIVE = 38;
    public static final int MININCLUSIVE = 39;
    public static final int MINLENGTH = 40;
    public static final int MAXLENGTH = 41;
    public static final int MAXOCCURS = 42;
    public static final int MINOCCURS = 43;
    public static final int PATTERN = 44;
    public static final int TOTALDIGITS = 45;
    public static final int WHITESPACE = 46;

    
	/**
	Returns type of this atom.
	@return int one of the known int values above
	 */

	public int getKind();
    
	/**
	Returns comment or null if none
	@return String comment (element, attribute, etc.)
	 */

	public String getComment();
	/**
	Returns id or null if none
	@return String id (element, attribute, etc.)
	 */

	public String getId();

	/**
	Returns contents of this node, a ClassicList
	of elements and declaration-atoms.
	@return ClassicList IMarkup children
	 */


	public abstract ClassicList getMarkup();

	/**
	Returns first child of this node, regardless what it is.
	@return IMarkup child
	 */

	public abstract IMarkup getFirstChild();
	
	/**
	Returns rest of children (all but first).
	@return ClassicList IMarkup list
	 */

	public abstract ClassicList getRest();

	/**
	Returns true, if this node is resolved.
	@return boolean true if resolved
	 */

	public boolean isResolved();

}

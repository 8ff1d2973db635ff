/*
 * Describes a simple type definition: its base type, whether it derives by list or union, the
 * member types of a union, its facets and its final setting. The string constants name the
 * built-in XML Schema datatypes plus COMPLEXTYPE and CDATA. The int constants give derivation
 * kinds as bit flags.
 */
package com.ralnonor.xml.schema;

import java.util.List;

/**
This is the abstract interface to simple type definitions.
 */

public interface ISimpleType extends IType {
	
	
    /**
     * anyType is the root of all types, simple and complex, while anySimpleType below is the root
     * of the simple types only. Of the two, only anySimpleType is listed in SchemaConstants.TYPES.
     */
    public static final String ANYTYPE = "anyType";

	public static final String ANYSIMPLETYPE = "anySimpleType";
    
    // More standard constants
    
    public static final String DURATION = "duration";
    public static final String DATETIME = "dateTime";
    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String GYEARMONTH = "gYearMonth";
    public static final String GYEAR = "gYear";
    public static final String GMONTHDAY = "gMonthDay";
    public static final String GDAY = "gDay";
    public static final String GMONTH = "gMonth";
    public static final String BOOLEAN = "boolean";
    public static final String BASE64BINARY = "base64Binary";
    public static final String HEXBINARY = "hexBinary";
    public static final String FLOAT = "float";
    public static final String DOUBLE = "double";
    public static final String DECIMAL = "decimal";
    public static final String INTEGER = "integer";
    public static final String NONPOSITIVEINTEGER = "nonPositiveInteger";
    public static final String NEGATIVEINTEGER = "negativeInteger";
    public static final String LONG = "long";
    public static final String INT = "int";
    public static final String SHORT = "short";
    public static final String BYTE = "byte";
    public static final String NONNEGATIVEINTEGER = "nonNegativeInteger";
    public static final String UNSIGNEDLONG = "unsignedLong";
    public static final String UNSIGNEDINT = "unsignedInt";
    public static final String UNSIGNEDSHORT = "unsignedShort";
    public static final String UNSIGNEDBYTE = "unsignedByte";
    public static final String POSITIVEINTEGER = "positiveInteger";
    public static final String ANYURI = "anyURI";
    public static final String QNAME = "QName";
    public static final String NOTATION = "NOTATION";
    public static final String STRING = "string";
    public static final String NORMALIZEDSTRING = "normalizedString";
    public static final String TOKEN = "token";
    public static final String LANGUAGE = "language";
    public static final String NAME = "Name";
    public static final String NCNAME = "NCName";
        public static final String ID = "ID";
    public static final String IDREF = "IDREF";
    public static final String IDREFS = "IDREFS";
    public static final String ENTITY = "ENTITY";
    public static final String ENTITIES = "ENTITIES";
    public static final String NMTOKEN = "NMTOKEN";
    public static final String NMTOKENS = "NMTOKENS";
    /**
     * Unlike the constants above, COMPLEXTYPE and CDATA are not in SchemaConstants.TYPES, so a
     * membership test against SchemaConstants.TYPE rejects them.
     */
    public static final String COMPLEXTYPE = "COMPLEXTYPE";
    public static final String CDATA = "CDATA";
    
    /**
     * Each derivation kind has its own bit, so kinds can be OR'ed together and tested with a mask.
     * FINAL_ALL is 1 | 2 | 4 = 7, all three kinds at once.
     */
    public static final int LIST = 1;
    public static final int UNION = 2;
    public static final int RESTRICTION = 4;
    public static final int FINAL_ALL = 7;
    
	/**
@return Returns base type or null
	 */
	
	public ISimpleType getBaseType();
    
    public boolean isList();
    
    public boolean isUnion();
    
    public List getUnionBaseTypes();

    /**
     * Each facet reports its kind through getKind, and an enumeration facet may be an IEnumFacet
     * that carries its enumerated values.
     */
    public IFacet[] getFacets();
    
    public int getFinal();
	
}

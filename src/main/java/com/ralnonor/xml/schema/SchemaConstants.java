/*
 * Collects namespace URIs and the built-in simple type names, holding the names three ways. TYPES
 * is the ordered array, TYPE is a set for fast membership tests, and TYPE_VALUES maps each name to
 * a sample lexical value. Both collections are filled by static initializers when the class loads.
 * Java runs these in textual order, so TYPES is already assigned when the loop copies it.
 */
package com.ralnonor.xml.schema;

import java.util.HashMap;
import java.util.HashSet;

public class SchemaConstants {
    /**
     * Same URI as ISchema.XS_NAMESPACE and IAtom.XML_SCHEMA_NS; changing one leaves the others as
     * they are.
     */
    public static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    public static final String XS_DATATYPES_NAMESPACE = "http://www.w3.org/2001/XMLSchema-datatypes";
    public static final String XS_LOCATION = "http://www.w3.org/2001/XMLSchema.xsd";
    public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";		
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    
    // Standard types
    
    public static final String[] TYPES =
    {
        "anySimpleType",
        "duration",
        "dateTime",
        "time",
        "date",
        "gYearMonth",
        "gYear",
        "gMonthDay",
        "gDay",
        "gMonth",
        "boolean",
        "base64Binary",
        "hexBinary",
        "float",
        "double",
        "anyURI",
        "QName",
        "NOTATION",
        "string",
        "normalizedString",
        "token",
        "language",
        "Name",
        "NCName",
        "ID",
        "IDREF",
        "IDREFS",
        "ENTITY",
        "ENTITIES",
        "NMTOKEN",
        "NMTOKENS",
        "decimal",
        "integer",
        "nonPositiveInteger",
        "negativeInteger",
        "long",
        "int",
        "short",
        "byte",
        "nonNegativeInteger",
        "unsignedLong",
        "unsignedInt",
        "unsignedShort",
        "unsignedByte",
        "positiveInteger",
    };
    
    // Set of strings
    
    public static final HashSet TYPE = new HashSet();
    
    static {
        // Copies the 45 names of TYPES into the set, so a name added to the array is picked up
        // here automatically. It must also get a TYPE_VALUES entry, or lookups for it return null.
        for(int i=0; i<TYPES.length; i++)
            TYPE.add(TYPES[i]);
    }
    
    /**
     * Keys are exactly the 45 names of TYPES, with anyType not among them, and each value is a
     * string in that type's lexical space.
     */
    public static final HashMap TYPE_VALUES = new HashMap();
    
        static {
            TYPE_VALUES.put("anySimpleType", "String");
            TYPE_VALUES.put("duration", "P1D");
            // The date and time samples all end in the Z time zone marker, while the duration
            // sample has none.
            TYPE_VALUES.put("dateTime", "2003-01-31T12:00:00Z");
            TYPE_VALUES.put("time", "12:00:00Z");
            TYPE_VALUES.put("date", "2003-01-31Z");
            TYPE_VALUES.put("gYearMonth", "2003-01Z");
            TYPE_VALUES.put("gYear", "2003Z");
            TYPE_VALUES.put("gMonthDay", "--01-31Z");
            TYPE_VALUES.put("gDay", "---31Z");
            TYPE_VALUES.put("gMonth", "--12Z");
            TYPE_VALUES.put("boolean", "true");
            // One four-character sample serves both binary types. It is a legal hex string, with
            // an even count of hex digits, and a legal base64 string, a multiple of four
            // characters.
            TYPE_VALUES.put("base64Binary", "CAFE");
            TYPE_VALUES.put("hexBinary", "CAFE");
            TYPE_VALUES.put("float", "1.0E0");
            TYPE_VALUES.put("double", "1.0E0");
            TYPE_VALUES.put("anyURI", "http://www.example.com/");
            TYPE_VALUES.put("QName", "QName");
            TYPE_VALUES.put("NOTATION", "NOTATION");
            TYPE_VALUES.put("string", "string");
            TYPE_VALUES.put("normalizedString", "String");
            TYPE_VALUES.put("token", "token");
            TYPE_VALUES.put("language", "EN");
            TYPE_VALUES.put("Name", "example-name");
            TYPE_VALUES.put("NCName", "example-ncname");
            TYPE_VALUES.put("ID", "ID");
            // IDREF and IDREFS reuse the ID sample, so the same string appears for an identifier
            // and for references to it.
            TYPE_VALUES.put("IDREF", "ID");
            TYPE_VALUES.put("IDREFS", "ID");
            TYPE_VALUES.put("ENTITY", "ENTITY");
            TYPE_VALUES.put("ENTITIES", "ENTITIES");
            TYPE_VALUES.put("NMTOKEN", "NMTOKEN");
            TYPE_VALUES.put("NMTOKENS", "NMTOKENS");
            TYPE_VALUES.put("decimal", "1.0");
            TYPE_VALUES.put("integer", "1");
            // Every integer sample lies in its type's range: 0 suits most of them, negativeInteger
            // needs -1 and positiveInteger needs 1.
            TYPE_VALUES.put("nonPositiveInteger", "0");
            TYPE_VALUES.put("negativeInteger", "-1");
            TYPE_VALUES.put("long", "0");
            TYPE_VALUES.put("int", "0");
            TYPE_VALUES.put("short", "0");
            TYPE_VALUES.put("byte", "0");
            TYPE_VALUES.put("nonNegativeInteger", "0");
            TYPE_VALUES.put("unsignedLong", "0");
            TYPE_VALUES.put("unsignedInt", "0");
            TYPE_VALUES.put("unsignedShort", "0");
            // unsignedByte uses the top of its range, 255, rather than the 0 used by the other
            // unsigned types.
            TYPE_VALUES.put("unsignedByte", "255");
            TYPE_VALUES.put("positiveInteger", "1");

        }
        
}

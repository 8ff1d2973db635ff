package com.ralnonor.xml.schema;

import java.util.List;

/**
A common interface to the XML Schema <anyAttribute> declaration
and the XML Schema <any> element declaration.

<P>The processContents attribute tells how the matched content is
validated: 'strict' (it must be declared and valid), 'lax' (it is
validated where a declaration is available) or 'skip' (it is not validated).
The special namespace name ##other means any namespace other than
targetNamespace, ##targetNamespace means the target namespace.
##local means no namespace. If the attribute is not present,
the value 'strict' is assumed, ##any is assumed for the namespaces.
 */

public interface IAny {
    /**
     * Special tokens accepted in the namespace list of getNamespaces(). When the namespace
     * attribute is absent, ANY is assumed.
     */
    public static final String ANY = "##any";
    public static final String OTHER = "##other";
    public static final String TARGETNAMESPACE = "##targetNamespace";
    public static final String LOCAL = "##local";
    /**
     * Values of processContents. When the attribute is absent STRICT is assumed, so a null from
     * getProcessContents() is read as STRICT.
     */
    public static final String LAX = "lax";
    public static final String STRICT = "strict";
    public static final String SKIP = "skip";
    
    /**
	Returns a List of String which are namespace names,
	##other (means other than target namespace), 
	##targetNamespace (means the target namespace) or ##local 
	(means no namespace).
@return List a List of Strings (namespace names)
	*/
    
    public List getNamespaces();

    /**
@return String lax | strict | skip, if not null 
    */
    
    public String getProcessContents();
}

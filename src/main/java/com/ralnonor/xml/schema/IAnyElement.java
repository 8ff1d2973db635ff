package com.ralnonor.xml.schema;

/**
An interface to the XML Schema <any> element.

<P>The any element allows XML from the given namespaces as the contents 
of an element.
*/

public interface IAnyElement extends IMinMaxOccurs, IAny {
	
}

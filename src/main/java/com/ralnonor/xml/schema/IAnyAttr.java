package com.ralnonor.xml.schema;

/**
An interface to the XML Schema <anyAttribute> declaration.
*/

public interface IAnyAttr extends IAtom, IAny {
	
}

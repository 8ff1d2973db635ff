package com.ralnonor.xml.schema;

/**
An interface to XML Schema model group.
 */

public interface IGroup extends IAtom, IMinMaxOccurs {
	

    
}

package com.ralnonor.xml.schema;

import java.util.List;

/**
An interface to attribute group declaration.
 */

public interface IAttrGroup extends IAtom {
	

	 /**
@return List members of the attribute group 
	  */

	public List getMembers();
    
    
}

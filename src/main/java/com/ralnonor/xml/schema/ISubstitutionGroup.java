package com.ralnonor.xml.schema;

import java.util.List;

/**
An interface to XML Schema substitution group..
 */

public interface ISubstitutionGroup {

    /**
     * Name of the substitution group head. It is a QName, so it compares by namespace and local
     * name together.
     */
    public QName getName();
    
    public List getSubstitutions();
    
}

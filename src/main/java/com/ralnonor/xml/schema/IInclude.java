package com.ralnonor.xml.schema;

/**
An interface to the XML Schema <include> element.
 */

public interface IInclude extends IMarkup {
	
    
    /**
     Returns a url in the including schema pointing to the included schema.
     @return String schema
     */
    
    public String getSchemaLocation();

    
}

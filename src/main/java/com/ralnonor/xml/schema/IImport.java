package com.ralnonor.xml.schema;

/**
An interface to the XML Schema <import> element.
 */

public interface IImport extends IMarkup {
	
    /**
     Returns the namespace imported, may be null
     @return String namespace of the imported schema, null if namespace-less
     */
	
	public String getImportedNamespace();
	
    /**
     Returns a url in the importing schema pointing to the imported schema.
     @return String schema
     */
    
    public String getSchemaLocation();

    
}

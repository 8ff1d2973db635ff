package com.ralnonor.xml.schema;

/**
An interface to the XML Schema <redefine> element.
 */

public interface IRedefine extends IInclude {


}

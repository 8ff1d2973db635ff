package com.ralnonor.xml.schema;

/**
An interface to XML Schema model group definitions.
 */

public interface IModelGroup extends IAtom {

}

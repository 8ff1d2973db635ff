package com.ralnonor.xml.schema;

/**
An interface to XML Schema keyRef..
 */

public interface IKeyRef extends IIdentityConstraint {

}

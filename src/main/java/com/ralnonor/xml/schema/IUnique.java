package com.ralnonor.xml.schema;

/**
An interface to XML Schema unique..
 */

public interface IUnique extends IIdentityConstraint {

}

package com.ralnonor.xml.schema;

/**
An interface to XML Schema key..
 */

public interface IKey extends IIdentityConstraint {

}

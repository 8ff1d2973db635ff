package com.ralnonor.xml.schema;

/**
An interface to XML Schema identityConstraint.
 */

public interface IIdentityConstraint extends IAtom {

}

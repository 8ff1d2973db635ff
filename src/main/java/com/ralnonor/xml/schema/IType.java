package com.ralnonor.xml.schema;

/**
An interface to XML Schema types, for example xsd:complexType and xsd:simpleType.
 */

public interface IType extends IAtom {
}

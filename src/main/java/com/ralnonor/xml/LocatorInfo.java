/*
 * A source position: line, offset span, public and system IDs.
 */
package com.ralnonor.xml;

public interface LocatorInfo
{
	int getLineNo();
	int getBegOffset();
	int getEndOffset();
	String getPublicId();
	String getSystemId();
}

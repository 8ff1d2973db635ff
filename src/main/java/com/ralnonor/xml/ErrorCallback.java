package com.ralnonor.xml;

public interface ErrorCallback
{
	/**
	 * Values for the type argument of error, numbered from 0 to 3.
	 */
	int INTERNAL =  0;
	int WARNING  =  1;
	int ERROR    =  2;
	int FATAL    =  3;

	/**
	*  This interface receives information about
	*  various processing events.
	*/

	void error(int type, String message, LocatorInfo location);
}

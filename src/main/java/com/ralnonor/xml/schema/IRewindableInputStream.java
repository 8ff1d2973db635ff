package com.ralnonor.xml.schema;

import java.io.InputStream;

/**
IRewindableInputStream - an input stream that can be rewound
*/

public abstract class IRewindableInputStream extends InputStream  {

	/**
	Rewinds the stream by the given amount
	@param size amount to rewind
	 */
	
	public abstract void rewind(int size);


}

package com.ralnonor.util;

import java.text.MessageFormat;

/**
 * Message texts by key. No message bundle ships with the library, so a key is its own text.
 */
public class Local
{
	public static String getString(String key)
	{
		return key;
	}


	public static String format(String key, Object... args)
	{
		return MessageFormat.format(getString(key), args);
	}
}

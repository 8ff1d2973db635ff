package com.ralnonor.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Helpers for reading and writing whole texts and for file: URLs.
 */
public class Misc
{
	public static final String EOL = System.getProperty("line.separator");


	/**
	 * The local path of a file: URL, with %xx escapes decoded as UTF-8; file:/a, file:///a and
	 * file://host/a all give /a.
	 */
	public static String fileUrlToPath(String url)
	{
		String path = url.substring("file:".length());
		if ( path.startsWith("//") )
		{
			int slash = path.indexOf('/', 2);
			path = slash < 0 ? "/" : path.substring(slash);
		}

		try
		{
			// URLDecoder would turn '+' into a blank, which a URL path keeps as it is.
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}


	/**
	 * Reads the reader to its end; the reader is left open.
	 */
	public static char [] readContents(Reader reader) throws IOException
	{
		StringBuffer sbuf = new StringBuffer();
		readContents(reader, sbuf);
		return toCharArray(sbuf);
	}


	/**
	 * Appends the text up to the end of the reader to sbuf; the reader is left open.
	 */
	public static void readContents(Reader reader, StringBuffer sbuf) throws IOException
	{
		char [] buf = new char[4096];
		int n;
		while ( (n = reader.read(buf, 0, buf.length)) >= 0 )
			sbuf.append(buf, 0, n);
	}


	/**
	 * Reads the reader to its end and closes it.
	 */
	public static String read(Reader reader) throws IOException
	{
		try
		{
			return new String(readContents(reader));
		}
		finally
		{
			reader.close();
		}
	}


	public static void write(Writer writer, char [] buf) throws IOException
	{
		writer.write(buf, 0, buf.length);
	}


	public static void write(Writer writer, StringBuffer sbuf, int lo, int hi) throws IOException
	{
		writer.write(toCharArray(sbuf, lo, hi));
	}


	public static char [] copy(char [] buf)
	{
		char [] result = new char[buf.length];
		System.arraycopy(buf, 0, result, 0, buf.length);
		return result;
	}


	public static char [] toCharArray(StringBuffer sbuf)
	{
		return toCharArray(sbuf, 0, sbuf.length());
	}


	public static char [] toCharArray(StringBuffer sbuf, int lo, int hi)
	{
		char [] result = new char[hi-lo];
		sbuf.getChars(lo, hi, result, 0);
		return result;
	}


	/**
	 * The system id made absolute against the base URL. An absolute URL stays as it is; a base
	 * that is a plain path is taken as a file; with no base a plain path becomes a file: URL.
	 * Null gives null, and an id that cannot be resolved is returned unchanged.
	 */
	public static String getAbsUrl(String sysid, String base)
	{
		if ( sysid == null )
			return null;
		if ( isAbsUrl(sysid) )
			return sysid;
		try
		{
			if ( base == null )
				return new File(sysid).getAbsoluteFile().toURI().toURL().toString();
			return new URL(new URL(getAbsUrl(base, null)), sysid).toString();
		}
		catch (MalformedURLException e)
		{
			return sysid;
		}
	}


	/**
	 * True if both URLs name the same resource: file: URLs are compared by their paths, others
	 * by their text.
	 */
	public static boolean equalUrls(String url1, String url2)
	{
		if ( url1 == null || url2 == null )
			return url1 == url2;
		if ( url1.startsWith("file:") && url2.startsWith("file:") )
			return new File(fileUrlToPath(url1)).equals(new File(fileUrlToPath(url2)));
		return url1.equals(url2);
	}


	/**
	 * A scheme of two or more characters followed by ':', so that a drive letter is no scheme.
	 */
	private static boolean isAbsUrl(String s)
	{
		int colon = s.indexOf(':');
		if ( colon < 2 || !Character.isLetter(s.charAt(0)) )
			return false;
		for (int i=1; i<colon; i++)
		{
			char ch = s.charAt(i);
			if ( !Character.isLetterOrDigit(ch) && ch != '+' && ch != '-' && ch != '.' )
				return false;
		}
		return true;
	}
}

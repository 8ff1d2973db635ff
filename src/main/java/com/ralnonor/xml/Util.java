/*
 * Static helpers for scanning XML text by index. The skip and test methods take a position and an
 * exclusive bound and stop, or return false, at that bound, so they can be chained; parseDoctype
 * chains them with parseLiteral.
 */
package com.ralnonor.xml;

import java.util.LinkedList;

public class Util
{
	/**
	 * Splits on runs of XML whitespace: " a  b\tc " gives [a, b, c], and an empty or
	 * all-whitespace string gives a zero-length array.
	 */
	public static final String [] xmlListToArray(String list)
	{
		LinkedList ll = new LinkedList();

		boolean skipping = true;
		int lo=0, hi=0;
		int len = list.length();

		for (hi=0; hi<len; hi++)
			if (XMLCharacter.isWhitespace(list.charAt(hi)))
			{
				if ( !skipping && hi > lo )
					ll.add(list.substring(lo,hi));
				skipping = true;
			}
			else
			{
				if ( skipping )
					lo = hi;
				skipping = false;
			}

		if ( !skipping && hi > lo )
			ll.add(list.substring(lo,hi));

		return (String [])ll.toArray(new String[ll.size()]);
	}


	public static final String getPrefix(String qname)
	{
		String x = "";
		int p    = qname.indexOf(':');
		// Requiring p > 0 means a leading colon counts as no prefix: "xs:el" gives "xs", while
		// ":el" and "el" give "".
		if ( p > 0 )
			x = qname.substring(0,p);
		return x;
	}


	public static final int skipWhitespace(String s, int hi, int max)
	{
		while ( hi<max && XMLCharacter.isWhitespace(s.charAt(hi)) )
			hi++;
		return hi;
	}

	
	public static final int skipToWhitespace(String s, int hi, int max)
	{
		while ( hi<max && !XMLCharacter.isWhitespace(s.charAt(hi)) )
			hi++;
		return hi;
	}


	public static final boolean isIdStart(String s, int hi, int max)
	{
		boolean isId = false;
	  if ( hi < max && XMLCharacter.isIDStart(s.charAt(hi)) )
		isId = true;
		return isId;
	}


	public static final boolean isWhitespace(String s, int hi, int max)
	{
		boolean isWs = false;
	  if ( hi < max && XMLCharacter.isWhitespace(s.charAt(hi)) )
			isWs = true;
		return isWs;
	}


	public static final boolean isChar(char ch, String s, int hi, int max)
	{
		boolean isGood = false;
	  if ( hi < max && s.charAt(hi) == ch )
			isGood = true;
		return isGood;
	}


	public static final int skipId(String s, int hi, int max)
	{
		while ( hi < max && XMLCharacter.isIDPart(s.charAt(hi)) )
			hi++;
		return hi;
	}


	public static final int skipToChar(char ch, String s, int hi, int max)
	{
		while ( hi < max && s.charAt(hi) != ch )
			hi++;
		return hi;
	}


	/**
	 * Moves lo left, never below min, while the preceding character is an ID part; with hiId it
	 * widens a position to the identifier around it.
	 */
	public static final int loId(int lo, String s, int min, int max)
	{
		if ( lo <= max )
			while ( lo > min && XMLCharacter.isIDPart(s.charAt(lo-1)) )
				--lo;
		return lo;
	}


	public static final int hiId(int hi, String s, int min, int max)
	{
		if ( hi >= min )
			while ( hi < max && XMLCharacter.isIDPart(s.charAt(hi)) )
				++hi;
		return hi;
	}


	/**
	*  returns true IFF val is in the range lo inclusive, hi exclusive
	*/

	public static boolean inRange(int val, int lo, int hi)
	{
		boolean good = false;
		if ( val >= lo && val < hi )
			good = true;
		return good;
	}


	/**
	*  returns true IFF val is in the range lo inclusive, hi inclusive
	*/

	public static boolean outRange(int val, int lo, int hi)
	{
		boolean good = false;
		if ( val >= lo && val <= hi )
			good = true;
		return good;
	}


	/**
	*  takes a doctype string and fills the array with
	*  [ name, pubid, sysid ]. uninterpreted elements are null.
	*
	*  we only allow <!DOCTYPE name PUBLIC "QUOTED_STR" "QUOTED_STR" >
	*             or <!DOCTYPE name SYSTEM "QUOTED_STR" >
	*/

	public static void parseDoctype(String doctype, String [] ids)
	{
		int lo=0,
		    hi=0;


		// Callers must pass text starting with the nine characters of "<!DOCTYPE", since they are
		// skipped unchecked; slots are cleared first so every early return leaves the unparsed
		// ones null.
		ids[0] = ids[1] = ids[2] = null;
		lo     = "<!DOCTYPE".length();
		hi     = doctype.length();

		lo = skipWhitespace(doctype,lo,hi);
		if ( isIdStart(doctype,lo,hi) )
		{
			int doctype_name_lo, doctype_name_hi;

			doctype_name_lo = lo;
			lo = skipId(doctype, lo, hi);
			doctype_name_hi = lo;
			ids[0] = doctype.substring(doctype_name_lo, doctype_name_hi);
		}
		else
			return;

		lo = skipWhitespace(doctype,lo,hi);
		if ( isIdStart(doctype,lo,hi) )
		{
			int type_name_lo, type_name_hi;

			type_name_lo = lo;
			lo = skipId(doctype, lo, hi);
			type_name_hi = lo;

			String type = doctype.substring(type_name_lo, type_name_hi);
			// PUBLIC reads ids[1], then goes on to the system literal; SYSTEM reads only ids[2];
			// any other keyword stops with only the name set.
			if ( "PUBLIC".equals(type) )
				lo = parseLiteral(doctype, skipWhitespace(doctype, lo, hi),
				                  hi, ids, 1);
			else if ( !"SYSTEM".equals(type) )
				return;
			parseLiteral(doctype, skipWhitespace(doctype, lo, hi), hi, ids, 2);
		}
	}


	public static int parseLiteral(String doctype, int lo, int hi,
	                                String [] ids, int target)
	{
		String lit  = null;
		// A 0 stands for end of input and fails the quote test; only the opening quote character
		// closes the literal, so 'a"b' yields a"b.
		char   quot = ( lo < hi ? doctype.charAt(lo) : 0 );
		if ( quot == '\'' || quot == '"' )
		{
			int startbuf;
			lo++;
			startbuf = lo;
			lo = skipToChar(quot, doctype, lo, hi);
			// An empty literal is stored as null, and an unterminated one takes the rest of the
			// string.
			if ( lo > startbuf )
				lit = doctype.substring(startbuf, lo);
		}
		ids[target] = lit;
		// Steps past the closing quote, so the caller can skip whitespace to the next literal.
		lo++;
		return lo;
	}


	/**
	*  return a string with all legal whitespace chars normalized to a single
	*  blank and no leading or trailing blanks.
	*/

	public static String normalizeWs(String word)
	{
		int hi = word.length();
		if ( hi == 0 )
			return "";
		StringBuffer sbuf = new StringBuffer();

		char ch;
		int lo = 0;
		// Trailing whitespace only sets hadBlank and is dropped, since a blank is written just
		// before a following non-whitespace character: "  a \n b " gives "a b".
		while ( lo < hi && XMLCharacter.isWhitespace(word.charAt(lo)) )
			lo++;
		boolean hadBlank = false;
		for ( ; lo < hi; lo++)
		{
			ch = word.charAt(lo);
			if ( XMLCharacter.isWhitespace(ch) )
				hadBlank = true;
			else
			{
				if ( hadBlank )
					sbuf.append(' ');
				hadBlank = false;
				sbuf.append(ch);
			}
		}
		return sbuf.toString();
	}
}

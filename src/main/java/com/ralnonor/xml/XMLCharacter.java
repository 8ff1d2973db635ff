package com.ralnonor.xml;

/**
 * Character classes of XML 1.0 as the lexers use them.
 */
public class XMLCharacter
{
	/**
	 * Codes of charType(). 0 high surrogate, 1 non-XML character, 2 lone low surrogate, 3
	 * whitespace, 4 end of input (-1), 6 name-start character, 7 other name character, 8 '=',
	 * 9 '"', 10 '\'', 11 '<', 12 '>', 14 '!', 15 '(', 16 ')', 17 '[', 18 ']', 19 '?', 22 '#',
	 * 23 '%', 24 '*', 25 '+', 26 ',', 27 '|', 28 any other legal character.
	 */
	public static int charType(int ch)
	{
		if ( ch < 0 )
			return 4;
		if ( isWhitespace(ch) )
			return 3;
		if ( ch < 0x20 || ch == 0xFFFE || ch == 0xFFFF )
			return 1;
		if ( ch >= 0xD800 && ch <= 0xDBFF )
			return 0;
		if ( ch >= 0xDC00 && ch <= 0xDFFF )
			return 2;
		if ( isIDStart((char)ch) )
			return 6;
		if ( isIDPart((char)ch) )
			return 7;
		switch ( ch )
		{
			case '=':  return 8;
			case '"':  return 9;
			case '\'': return 10;
			case '<':  return 11;
			case '>':  return 12;
			case '!':  return 14;
			case '(':  return 15;
			case ')':  return 16;
			case '[':  return 17;
			case ']':  return 18;
			case '?':  return 19;
			case '#':  return 22;
			case '%':  return 23;
			case '*':  return 24;
			case '+':  return 25;
			case ',':  return 26;
			case '|':  return 27;
			default:   return 28;
		}
	}


	public static boolean isWhitespace(int ch)
	{
		return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
	}


	/**
	 * NameStartChar of XML 1.0; a surrogate half is none.
	 */
	public static boolean isIDStart(char ch)
	{
		return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_' || ch == ':'
			|| ch >= 0xC0 && ch <= 0xD6 || ch >= 0xD8 && ch <= 0xF6 || ch >= 0xF8 && ch <= 0x2FF
			|| ch >= 0x370 && ch <= 0x37D || ch >= 0x37F && ch <= 0x1FFF || ch == 0x200C || ch == 0x200D
			|| ch >= 0x2070 && ch <= 0x218F || ch >= 0x2C00 && ch <= 0x2FEF || ch >= 0x3001 && ch <= 0xD7FF
			|| ch >= 0xF900 && ch <= 0xFDCF || ch >= 0xFDF0 && ch <= 0xFFFD;
	}


	/**
	 * NameChar of XML 1.0.
	 */
	public static boolean isIDPart(char ch)
	{
		return isIDStart(ch) || ch >= '0' && ch <= '9' || ch == '-' || ch == '.' || ch == 0xB7
			|| ch >= 0x300 && ch <= 0x36F || ch == 0x203F || ch == 0x2040;
	}


	/**
	 * A public id with its whitespace collapsed; null stays null.
	 */
	public static String normalize(String pubid)
	{
		return pubid == null ? null : Util.normalizeWs(pubid);
	}
}

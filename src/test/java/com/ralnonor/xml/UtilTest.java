/*
 * Checks Util's text helpers: DOCTYPE parsing into the name, public id and system id, whitespace
 * splitting and normalizing, and index scans over a range of a string.
 */
package com.ralnonor.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest
{
	@Test
	public void parsesPublicAndSystemDoctypes()
	{
		String [] ids = new String[3];
		// The system id may follow a newline and use single quotes; ids receives the name, public
		// id and system id in that order.
		Util.parseDoctype("<!DOCTYPE html PUBLIC \"-//T//DTD X//EN\"\n 'x.dtd'>", ids);
		assertArrayEquals(new String[] {"html", "-//T//DTD X//EN", "x.dtd"}, ids);
		Util.parseDoctype("<!DOCTYPE  doc SYSTEM \"doc.dtd\" >", ids);
		// The same array is reused, so a SYSTEM doctype must reset the public id to null.
		assertArrayEquals(new String[] {"doc", null, "doc.dtd"}, ids);
		Util.parseDoctype("<!DOCTYPE a>", ids);
		assertEquals("a", ids[0]);
		Util.parseDoctype("<!DOCTYPE a[ <!ELEMENT a EMPTY> ]>", ids);
		assertEquals("a", ids[0]);
	}


	@Test
	public void splitsAndNormalizesWhitespace()
	{
		assertArrayEquals(new String[] {"a", "bc"}, Util.xmlListToArray(" a \t\r\nbc"));
		assertEquals(0, Util.xmlListToArray("  ").length);
		assertEquals("a b c", Util.normalizeWs("\n a  b\tc \r"));
	}


	@Test
	public void prefixesSkipsAndRanges()
	{
		assertEquals("xs", Util.getPrefix("xs:int"));
		assertEquals("", Util.getPrefix(":int"));
		String s = "  ab:c  d";
		// In s, index 2 is a, the colon sits at 4, c at 5 and the first inner space at 6.
		assertEquals(2, Util.skipWhitespace(s, 0, s.length()));
		assertEquals(6, Util.skipToWhitespace(s, 2, s.length()));
		assertEquals(4, Util.skipToChar(':', s, 0, s.length()));
		// loId scans back from 5 over c, the colon, b and a to 2, so the colon counts as part of
		// an identifier.
		assertEquals(2, Util.loId(5, s, 0, s.length()));
		assertEquals(3, Util.loId(6, "ab cde", 0, 6));
		assertEquals(6, Util.hiId(3, s, 0, s.length()));
		// The upper bound is exclusive, so 3 lies outside the range from 2 to 3.
		assertEquals(true, Util.inRange(2, 2, 3) && !Util.inRange(3, 2, 3) && Util.outRange(3, 2, 3));
	}
}

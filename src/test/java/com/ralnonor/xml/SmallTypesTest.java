/*
 * Checks the small helper types: ClassicList linking, QName equality and hashing, a
 * DefaultLocatorInfo built at one offset, and the agreement of the SchemaConstants type tables. It
 * also checks that the sample values for the date, duration and number types parse with the
 * standard DatatypeFactory and number parsers.
 */
package com.ralnonor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnonor.xml.schema.IXMLTree;
import com.ralnonor.xml.schema.QName;
import com.ralnonor.xml.schema.SchemaConstants;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;

public class SmallTypesTest
{
	@Test
	public void smallTypesBehave()
	{
		ClassicList list = new ClassicList("a", null);
		// append returns the head it was called on, so chained appends build a, b, c behind the
		// same first cell.
		assertSame(list, list.append("b").append("c"));
		assertEquals("c", list.getRest().getRest().getFirst());
		// prepend returns a new cell whose rest is the old head.
		assertSame(list, list.prepend("z").getRest());

		assertEquals(new QName("n", "x"), new QName("n", "x"));
		assertEquals(new QName("n", "x").hashCode(), new QName("n", "x").hashCode());
		assertFalse(new QName("n", "x").equals(new QName("m", "x")));
		assertFalse(new QName("n", "x").equals(new QName("n", "y")));
		// A null namespace and an empty one give different names.
		assertFalse(new QName(null, "x").equals(new QName("", "x")));

		LocatorInfo at = new DefaultLocatorInfo("p", "s", 3, 7);
		// Built from one offset, 7, the locator both begins and ends there.
		assertEquals(7, at.getBegOffset());
		assertEquals(7, at.getEndOffset());

		assertTrue(SchemaConstants.TYPE.contains("int"));
		// Equal sizes and equal key sets tie the TYPES array, the TYPE set and the TYPE_VALUES
		// samples to the same names.
		assertEquals(SchemaConstants.TYPES.length, SchemaConstants.TYPE.size());
		assertEquals(SchemaConstants.TYPE, SchemaConstants.TYPE_VALUES.keySet());
		assertTrue(IXMLTree.TEXT != IXMLTree.EMPTY_ELEMENT && IXMLTree.TEXT_OTHER != IXMLTree.ENTITY_REF);
	}


	@Test
	public void sampleValuesParseAsTheirTypes() throws Exception
	{
		DatatypeFactory f = DatatypeFactory.newInstance();
		f.newDuration((String)SchemaConstants.TYPE_VALUES.get("duration"));
		String [] dates = {"dateTime", "time", "date", "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth"};
		// Each calendar sample must parse to exactly its own schema type; for example, the gYear
		// sample must report gYear.
		for (int i = 0; i < dates.length; i++)
			assertEquals(dates[i], f.newXMLGregorianCalendar
				((String)SchemaConstants.TYPE_VALUES.get(dates[i])).getXMLSchemaType().getLocalPart());
		Byte.parseByte((String)SchemaConstants.TYPE_VALUES.get("byte"));
		Double.parseDouble((String)SchemaConstants.TYPE_VALUES.get("double"));
	}
}

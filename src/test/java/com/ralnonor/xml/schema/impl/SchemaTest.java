/*
 * Checks Schema's declaration tables, filled directly in code. A second declaration of the same
 * element, notation or general entity is refused and the first is kept, while general and
 * parameter entities have separate names. It also checks that each built-in simple type listed in
 * SchemaConstants is found under the XML Schema namespace.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.ISchema;
import com.ralnonor.xml.schema.ISimpleType;
import com.ralnonor.xml.schema.SchemaConstants;
import org.junit.Test;

import static org.junit.Assert.*;

public class SchemaTest {
    @Test
    public void declarationsBuiltInCodeAreLookedUpAndCollisionsRefused() {
        Schema s = new Schema(true, null);
        Element first = new Element("a", s);
        assertTrue(s.addElement(first));
        assertFalse(s.addElement(new Element("a", s)));
        assertSame(first, s.getElement("a"));
        assertSame(first, s.getElement(null, "a"));
        assertEquals(1, s.getElements().size());

        assertTrue(s.addNotation(new Notation("n", "pub", null, s)));
        assertFalse(s.addNotation(new Notation("n", null, "sys", s)));
        assertEquals("pub", s.getNotation("n").getPublic());

        assertTrue(s.addGE("g", "one"));
        assertFalse(s.addGE("g", "two"));
        assertTrue(s.addPE("g", "three"));
        assertEquals("one", s.getGE("g").getValue());
        assertEquals("three", s.getPE("g"));
        // Only the four accepted declarations enter the markup list: element a, notation n,
        // general entity g and parameter entity g.
        assertEquals(4, count(s));
    }

    private static int count(Schema s) {
        int n = 0;
        for (com.ralnonor.xml.ClassicList l = s.getMarkup(); l != null; l = l.getRest())
            n++;
        return n;
    }

    @Test
    public void builtInSimpleTypes() {
        Schema s = new Schema(true, null);
        for (int i = 0; i < SchemaConstants.TYPES.length; i++)
            assertNotNull(SchemaConstants.TYPES[i],
                s.getSimpleType(SchemaConstants.XS_NAMESPACE, SchemaConstants.TYPES[i]));
        assertSame(SimpleType.NMTOKENS_TYPE, s.getSimpleType(ISchema.XS_NAMESPACE, ISimpleType.NMTOKENS));
        assertTrue(SimpleType.NMTOKENS_TYPE.isList());
        assertFalse(SimpleType.NMTOKEN_TYPE.isList());
        // A null namespace finds no built-in type, and anyType is not among the simple types.
        assertNull(s.getSimpleType(null, "string"));
        assertNull(s.getSimpleType(ISchema.XS_NAMESPACE, "anyType"));
    }
}

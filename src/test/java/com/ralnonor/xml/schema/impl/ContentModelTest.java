/*
 * Checks the machines (IDfm) built from content models: sequences and choices with qualifiers,
 * mixed content, ANY and EMPTY, attribute sets, and a Model assembled in code with occurrence
 * bounds. DTD text is parsed from a string. feed walks a machine one element name per character,
 * so every name here is a single letter.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.io.DefaultDocumentReaderFactory;
import com.ralnonor.xml.io.ExternalEntity;
import com.ralnonor.xml.parsers.DTDParser;
import com.ralnonor.xml.schema.IDfm;
import com.ralnonor.xml.schema.IModel;
import com.ralnonor.xml.schema.ISchema;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class ContentModelTest {
    private static ISchema parse(String dtd) {
        char[] buf = dtd.toCharArray();
        return new DTDParser().parse(new ExternalEntity(null, "file:/dtd/test.dtd", null,
            DefaultDocumentReaderFactory.getFactory()), buf, 0, buf.length);
    }

    /**
     * Stops at the first name the machine refuses and returns null, so a null result means the
     * sequence was rejected somewhere along the way.
     */
    private static IDfm feed(IDfm dfm, String names) {
        for (int i = 0; i < names.length() && dfm != null; i++)
            dfm = dfm.advance(names.substring(i, i + 1));
        return dfm;
    }

    @Test
    public void elementMachinesOfChildrenAndMixedContent() {
        // e needs a, then one or more of b or c, then an optional d.
        ISchema s = parse("<!ELEMENT e (a,(b|c)+,d?)> <!ELEMENT m (#PCDATA|a)*> <!ELEMENT a EMPTY>");
        IDfm e = s.getElement("e").getComplexType().getElementDfm();
        assertFalse(e.isAccepting());
        assertArrayEquals(new String[] {"a"}, e.getAccepts());
        assertSame(s.getElement("a"), e.getAtom("a"));
        // b cannot come first, so advance refuses it.
        assertNull(e.advance("b"));

        IDfm ab = feed(e, "ab");
        assertTrue(ab.isAccepting());
        String[] accepts = ab.getAccepts();
        Arrays.sort(accepts);
        // After a then b the model may end, repeat b or c, or take the optional d. The accepted
        // names come back in no set order, hence the sort.
        assertArrayEquals(new String[] {"b", "c", "d"}, accepts);
        assertTrue(feed(e, "acbcd").isAccepting());
        // The second d exceeds the d? qualifier.
        assertNull(feed(e, "abdd"));
        // getAtom gives a declaration only for a name allowed from the current state, and a is not
        // allowed after ab.
        assertNull(ab.getAtom("a"));

        IDfm m = s.getElement("m").getComplexType().getElementDfm();
        assertTrue(m.isAccepting());
        assertTrue(feed(m, "aaa").isAccepting());
        assertNull(m.advance("b"));
    }

    @Test
    public void attributeMachineTakesEachOnceInAnyOrderAndWantsTheRequired() {
        ISchema s = parse("<!ATTLIST e x CDATA #IMPLIED y CDATA #REQUIRED z CDATA 'v'>");
        IDfm attrs = s.getElement("e").getComplexType().getAttributeDfm();
        assertFalse(attrs.isAccepting());
        assertTrue(feed(attrs, "zy").isAccepting());
        assertTrue(feed(attrs, "yxz").isAccepting());
        // Attributes come in any order, each at most once, and the machine accepts only after the
        // #REQUIRED y; xz lacks y.
        assertFalse(feed(attrs, "xz").isAccepting());
        assertNull(feed(attrs, "yy"));
        // After y, the keys are the two attributes still allowed, x and z.
        assertEquals(2, feed(attrs, "y").getKeys().length);
    }

    @Test
    public void anyAndEmptyContent() {
        ISchema s = parse("<!ELEMENT any ANY> <!ELEMENT none EMPTY> <!ELEMENT a EMPTY>");
        IDfm any = s.getElement("any").getComplexType().getElementDfm();
        assertTrue(any.isAny());
        // x is not declared, yet ANY takes it and the machine stays in its any state.
        assertTrue(feed(any, "axa").isAccepting());
        assertTrue(feed(any, "axa").isAny());

        IDfm none = s.getElement("none").getComplexType().getElementDfm();
        assertTrue(none.isEmpty());
        assertTrue(none.isAccepting());
        assertNull(none.advance("a"));
        assertFalse(any.isEmpty());
    }

    @Test
    public void modelBuiltInCodeRepeatsAndMatchesByNamespace() {
        Model seq = new Model(IModel.SEQUENCE);
        Model leaf = new Model(IModel.LEAF);
        leaf.setLeaf(new Element("p:a", null));
        // p:a must occur two or three times in the sequence.
        leaf.setMinOccurs(2);
        leaf.setMaxOccurs(3);
        seq.addModel(leaf);

        IDfm dfm = seq.toNfm().getDfm();
        // The two-argument advance takes a namespace and a local name; a null namespace matches
        // the leaf's local part a.
        IDfm one = dfm.advance(null, "a");
        assertFalse(one.isAccepting());
        // The one-argument form takes the qualified name p:a; a second occurrence reaches the
        // minimum of two.
        assertTrue(one.advance("p:a").isAccepting());
        assertTrue(one.advance(null, "a").advance(null, "a").isAccepting());
        // A fourth occurrence exceeds the maximum of three.
        assertNull(one.advance(null, "a").advance(null, "a").advance(null, "a"));
        // A namespace the leaf does not carry is refused.
        assertNull(dfm.advance("urn:x", "a"));
    }
}

/*
 * Parses one DTD string that covers every kind of declaration and checks the resulting ISchema:
 * content models, attribute types and defaults, entities, notations, processing instructions,
 * conditional sections and errors. The @Before step rebuilds the schema for each test from the
 * character buffer. Its base entity is an empty temporary doc.dtd, so relative system ids resolve
 * in the temporary folder. Other tests parse their own text or files to cover external parameter
 * entities, self-inclusion, literals cut off at the end and characters above U+FFFF.
 */
package com.ralnonor.xml.parsers;

import com.ralnonor.xml.ClassicList;
import com.ralnonor.xml.io.DefaultDocumentReaderFactory;
import com.ralnonor.xml.io.ExternalEntity;
import com.ralnonor.xml.schema.IAttr;
import com.ralnonor.xml.schema.IComplexType;
import com.ralnonor.xml.schema.IElement;
import com.ralnonor.xml.schema.IEnumFacet;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.IModel;
import com.ralnonor.xml.schema.IProcessingInstruction;
import com.ralnonor.xml.schema.ISchema;
import com.ralnonor.xml.schema.ISchemaError;
import com.ralnonor.xml.schema.ISimpleType;
import com.ralnonor.xml.schema.impl.SimpleType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import static org.junit.Assert.*;

public class DTDParserTest {
    private static final String DTD =
        "<!ENTITY % kinds '(a|b)'>\n" +
        "<!ELEMENT doc (title, %kinds;*, note?, sect+)>\n" +
        "<!ELEMENT title (#PCDATA)>\n" +
        "<!ELEMENT note (#PCDATA|a)*>\n" +
        "<!ELEMENT a EMPTY>\n" +
        "<!ELEMENT b ANY>\n" +
        "<!ELEMENT sect (a|b)>\n" +
        "<!NOTATION gif PUBLIC '-//GIF//EN' 'gif.exe'>\n" +
        "<!ATTLIST doc c CDATA #IMPLIED i ID #REQUIRED r IDREF #IMPLIED rs IDREFS #IMPLIED\n" +
        "  e ENTITY #IMPLIED es ENTITIES #IMPLIED n NMTOKEN 'x' ns NMTOKENS #IMPLIED\n" +
        "  k (yes|no) 'no' g NOTATION (gif) #IMPLIED v CDATA #FIXED '1.0'>\n" +
        "<!ENTITY % pre 'pre-'>\n" +
        "<!ENTITY name '%pre;v&#65;'>\n" +
        "<!ENTITY pic SYSTEM 'pic.gif' NDATA gif>\n" +
        "<?target some data?>\n" +
        "<![INCLUDE[ <!ELEMENT inc EMPTY> ]]>\n" +
        "<![IGNORE[ <!ELEMENT ign EMPTY> ]]>\n" +
        "<!ELEMENT a EMPTY>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExternalEntity base;
    private ISchema schema;

    @Before
    public void parse() throws IOException {
        // The file stays empty; it only gives the parser an absolute base URL, so pic.gif resolves
        // into the temporary folder.
        base = entity(tmp.newFile("doc.dtd"));
        char[] buf = DTD.toCharArray();
        schema = new DTDParser().parse(base, buf, 0, buf.length);
    }

    /**
     * Uses the shared factory from getFactory, where the io tests make their own.
     */
    private static ExternalEntity entity(File file) throws IOException {
        return new ExternalEntity(null, file.toURI().toURL().toString(), null,
            DefaultDocumentReaderFactory.getFactory());
    }

    private File write(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private IComplexType type(String name) {
        return schema.getElement(name).getComplexType();
    }

    @Test
    public void elementsOfEachContentKind() {
        IModel doc = type("doc").getElementModel();
        assertEquals(IModel.SEQUENCE, doc.getKind());
        IModel[] parts = doc.getContents();
        assertEquals("title", parts[0].getLeaf().getName());
        assertNull(parts[0].getQualifier());
        // The %kinds; reference expands to (a|b), so the second part is a choice group carrying
        // the * qualifier.
        assertEquals("|", parts[1].getOperator());
        assertEquals("*", parts[1].getQualifier());
        assertEquals("?", parts[2].getQualifier());
        assertEquals("+", parts[3].getQualifier());

        IElement title = schema.getElement("title");
        // An element with only #PCDATA gets the string simple type and a mixed complex type whose
        // element model is empty.
        assertEquals("string", title.getSimpleType().getName());
        assertTrue(title.getComplexType().isMixed());
        assertEquals(IModel.EMPTY, title.getComplexType().getElementModel().getKind());
        assertTrue(type("note").isMixed());
        assertEquals("*", type("note").getElementModel().getQualifier());
        assertTrue(type("sect").hasChildren());
        assertTrue(type("a").isEmpty());
        assertTrue(type("b").isAny());
        assertNotNull(schema.getElement("inc"));
        assertNull(schema.getElement("ign"));
    }

    @Test
    public void attributeListsOfEachTypeAndDefault() {
        HashMap attrs = new HashMap();
        IModel[] defs = type("doc").getAttributeModel().getContents();
        for (int i = 0; i < defs.length; i++)
            attrs.put(defs[i].getLeaf().getName(), defs[i].getLeaf());
        // Eleven names (c, i, r, rs, e, es, n, ns, k, g and v) are keyed by name, so the order of
        // the attribute model does not matter.
        assertEquals(11, attrs.size());

        String[] names = {"c", "i", "r", "rs", "e", "es", "n", "ns"};
        ISimpleType[] types = {SimpleType.CDATA_TYPE, SimpleType.ID_TYPE, SimpleType.IDREF_TYPE,
            SimpleType.IDREFS_TYPE, SimpleType.ENTITY_TYPE, SimpleType.ENTITIES_TYPE,
            SimpleType.NMTOKEN_TYPE, SimpleType.NMTOKENS_TYPE};
        for (int i = 0; i < names.length; i++)
            assertSame(names[i], types[i], ((IAttr)attrs.get(names[i])).getSimpleType());

        IAttr i = (IAttr)attrs.get("i");
        assertTrue("#REQUIRED", i.isRequired());
        assertFalse(((IAttr)attrs.get("c")).isRequired());
        assertEquals("x", ((IAttr)attrs.get("n")).getDefault());

        IAttr k = (IAttr)attrs.get("k");
        // An enumeration becomes a type derived from NMTOKEN, with the allowed values as its first
        // facet in declaration order.
        assertSame(SimpleType.NMTOKEN_TYPE, k.getSimpleType().getBaseType());
        assertArrayEquals(new String[] {"yes", "no"},
            ((IEnumFacet)k.getSimpleType().getFacets()[0]).getEnum());
        assertEquals("no", k.getDefault());
        IAttr g = (IAttr)attrs.get("g");
        assertSame(SimpleType.NOTATION_TYPE, g.getSimpleType().getBaseType());
        IAttr v = (IAttr)attrs.get("v");
        assertTrue(v.isFixed());
        assertEquals("1.0", v.getDefault());
        // A #FIXED attribute keeps its value as the default and refers back to the element that
        // declares it.
        assertSame(schema.getElement("doc"), v.getElement());
    }

    @Test
    public void entitiesNotationsAndMarkup() throws IOException {
        assertEquals("(a|b)", schema.getPE("kinds"));
        // The parameter reference %pre; inside the literal expands to pre-, and the character
        // reference &#65; becomes A, giving pre-vA.
        assertEquals("pre-vA", schema.getGEValue("name"));
        assertEquals("gif", schema.getGE("pic").getNData());
        IExternalEntity pic = (IExternalEntity)schema.getGE("pic").getValue();
        assertEquals(new File(tmp.getRoot(), "pic.gif").toURI().toURL().toString(), pic.getAbsUrl());
        // Two matches the general entities name and pic; kinds and pre are parameter entities and
        // are not counted here.
        assertEquals(2, schema.getEntities().length);
        assertEquals("-//GIF//EN", schema.getNotation("gif").getPublic());
        assertEquals("gif.exe", schema.getNotation("gif").getSystem());

        IProcessingInstruction pi = null;
        // Walks the markup list and keeps the last processing instruction it meets; the DTD has
        // just one.
        for (ClassicList l = schema.getMarkup(); l != null; l = l.getRest())
            if (l.getFirst() instanceof IProcessingInstruction)
                pi = (IProcessingInstruction)l.getFirst();
        assertEquals("target", pi.getTarget());
        assertEquals("some data", pi.getBody());

        ISchemaError[] errors = schema.getErrors();
        assertEquals(1, errors.length);
        assertEquals(18, errors[0].getLineNumber());
        // The message must contain the key already_declared after some leading text, since indexOf
        // has to be above zero.
        assertTrue(errors[0].getMessage().indexOf("already_declared") > 0);
    }

    @Test
    public void externalParameterEntityByRelativeSystemId() throws IOException {
        new File(tmp.getRoot(), "sub").mkdir();
        write("sub/mod.dtd", "<!ELEMENT fromMod EMPTY>");
        // The text declaration names only an encoding. %mod; pulls in sub/mod.dtd, resolved
        // against main.dtd's location.
        File main = write("main.dtd", "<?xml encoding='UTF-8'?><!ENTITY % mod SYSTEM 'sub/mod.dtd'> %mod;");
        ISchema s = new DTDParser().parseExternal(entity(main));
        assertEquals(0, s.getErrors().length);
        assertNotNull(s.getElement("fromMod"));
        // The entity keeps its system id as written, while reading used the resolved URL.
        assertEquals("sub/mod.dtd", ((IExternalEntity)s.getPE("mod")).getSystemId());
    }

    @Test
    public void parameterEntityThatIncludesItselfIsRecursive() throws IOException {
        // %self; would include the file without end. The parser is expected to report one
        // Recursive error and carry on, so x, declared after the reference, still exists.
        File self = write("self.dtd", "<!ENTITY % self SYSTEM 'self.dtd'> %self; <!ELEMENT x EMPTY>");
        ISchema s = new DTDParser().parseExternal(entity(self));
        assertEquals(1, s.getErrors().length);
        assertTrue(s.getErrors()[0].getMessage().indexOf("Recursive") > 0);
        assertNotNull(s.getElement("x"));
    }

    /**
     * The timeout fails the test if a literal missing its closing quote makes the parser loop.
     */
    @Test(timeout = 5000)
    public void literalCutOffAtEndReturnsWithAnError() throws IOException {
        char[] buf = "<!ENTITY a \"abc".toCharArray();
        ISchema s = new DTDParser().parse(base, buf, 0, buf.length);
        // The text read before the end is kept as the value, with one error for the missing quote.
        assertEquals("abc", s.getGEValue("a"));
        assertEquals(1, s.getErrors().length);
    }

    @Test
    public void literalKeepsASupplementaryCharacterWhole() throws IOException {
        // The same character appears once as a surrogate pair and once as the reference &#x1F600;,
        // which must expand to the same two chars.
        char[] buf = "<!ENTITY e 'a\ud83d\ude00b&#x1F600;'>".toCharArray();
        assertEquals("a\ud83d\ude00b\ud83d\ude00", new DTDParser().parse(base, buf, 0, buf.length).getGEValue("e"));
    }

    @Test
    public void pcdataElementRefusesChildElements() {
        // advance returns null for a child that title may not have. The start state already
        // accepts, so an empty title is valid.
        assertNull(type("title").getElementDfm().advance("a"));
        assertTrue(type("title").getElementDfm().isAccepting());
    }
}

/*
 * Checks that NSParser.parseNS collects a start tag's namespace declarations. It stores the
 * default namespace under the empty key and skips the ordinary attribute x.
 */
package com.ralnonor.xml.parsers;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NSParserTest {
    @Test
    public void readsDefaultAndPrefixedDeclarations() {
        Map map = new HashMap();
        NSParser.parseNS("<p:a x = '1' xmlns=\"urn:d\"\n xmlns:p='urn:p'/>", map);
        assertEquals(2, map.size());
        assertEquals("urn:d", map.get(""));
        assertEquals("urn:p", map.get("p"));
    }
}

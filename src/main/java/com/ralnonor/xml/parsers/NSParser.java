/*
 * Collects namespace declarations into a map from prefix to value; the String form first splits
 * its text into an attribute list, then the list is walked two items at a time.
 */
package com.ralnonor.xml.parsers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NSParser {
    public static void parseNS(String s, Map map) {
    	char[] buf = s.toCharArray();
    	List list = TagParser.getAttributeList(buf,0,buf.length);
        parseNS(list,map);
    }

    public static void parseNS(List list, Map map) {
        Iterator i = list.iterator();
        while (i.hasNext()) {
            String name = (String)i.next();
            // The list alternates name and value, so each pass takes one pair; a list of odd
            // length makes this next() throw.
            String value = (String)i.next();
            if (name.startsWith("xmlns")) {
                //default namespace
                String prefix = "";

                // For "xmlns:a" the prefix is the text after the last colon, "a"; a plain "xmlns"
                // keeps the empty prefix for the default namespace.
                int c = name.lastIndexOf(':');
                if (c >= 0) {
                    prefix = name.substring(c+1);
                }
                
                // A later declaration of the same prefix replaces the earlier one in the map.
                map.put(prefix, value);
            }
        }
    }
}

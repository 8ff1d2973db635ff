package com.ralnonor.xml.parsers;

import com.ralnonor.xml.XMLCharacter;

import java.util.LinkedList;
import java.util.List;

public class TagParser {
    /**
     * Reads the attributes of a start tag such as <a x="1" y='2'> in buf[beg..end) into a list
     * alternating name and value, the quotes removed; the element name is passed over. Reading
     * stops at the end of the tag or at the first attribute without '=' and a quoted value.
     */
    public static List getAttributeList(char[] buf, int beg, int end) {
        List list = new LinkedList();
        int pos = beg;
        if (pos < end && buf[pos] == '<')
            pos++;
        pos = skipName(buf, pos, end);

        while (true) {
            pos = skipWhitespace(buf, pos, end);
            int nameBeg = pos;
            pos = skipName(buf, pos, end);
            if (pos == nameBeg)
                break;
            String name = new String(buf, nameBeg, pos - nameBeg);

            pos = skipWhitespace(buf, pos, end);
            if (pos == end || buf[pos] != '=')
                break;
            pos = skipWhitespace(buf, pos + 1, end);
            if (pos == end || buf[pos] != '"' && buf[pos] != '\'')
                break;

            char quote = buf[pos++];
            int valueBeg = pos;
            while (pos < end && buf[pos] != quote)
                pos++;
            if (pos == end)
                break;

            list.add(name);
            list.add(new String(buf, valueBeg, pos - valueBeg));
            pos++;
        }
        return list;
    }

    private static int skipWhitespace(char[] buf, int pos, int end) {
        while (pos < end && XMLCharacter.isWhitespace(buf[pos]))
            pos++;
        return pos;
    }

    /**
     * Passes over a name: everything up to whitespace, '=', '/' or '>'.
     */
    private static int skipName(char[] buf, int pos, int end) {
        while (pos < end && !XMLCharacter.isWhitespace(buf[pos])
                && buf[pos] != '=' && buf[pos] != '/' && buf[pos] != '>')
            pos++;
        return pos;
    }
}

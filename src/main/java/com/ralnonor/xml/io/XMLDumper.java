/*
 * Writes indented XML to a PrintWriter through a streaming API. startElement leaves its tag open
 * so attribute calls can append to it, and the next child, text or end call closes it. A stack of
 * open names supplies the end-tag text, and a depth counter drives two-space indentation.
 * setWriter must be called before any output, and each startElement needs a matching endElement.
 */
package com.ralnonor.xml.io;

import java.io.PrintWriter;
import java.util.LinkedList;

public class XMLDumper {
    /**
     * True while the last start tag still lacks its '>', so attributes can be added or the element
     * can collapse to an empty tag.
     */
    private boolean startTagOpen = false;

    private final LinkedList tagStack = new LinkedList();

    private PrintWriter writer = null;

    private int level = 0;

    private boolean bSuppressIndent = false;

    public XMLDumper() {
    }

    public void setWriter(PrintWriter writer) {
        this.writer = writer;
    }

    public void startElement(String element) {
        this.closeStartTag();
        this.indent(this.level);
        this.write('<');
        this.write(element);
        this.push(element);
        this.startTagOpen = true;
        this.level++;
    }

    public void closeStartTag() {
        if (this.startTagOpen) {
            this.startTagOpen = false;
            this.write('>');
        }
    }

    /**
     * Writes directly after the element name, so it is only meaningful while the start tag is
     * still open.
     */
    public void attribute(String name, String value) {
        this.write(' ');
        this.write(name);
        this.write('=');
        this.write('\"');
        this.chars(value, true);
        this.write('\"');
    }

    public void data(String value) {
        int len = value.length();
        // Empty text is ignored, so an element given only empty data still collapses to a
        // self-closing tag.
        if (len > 0) {
            this.closeStartTag();
            this.chars(value, false);
            // the closing tag follows the text directly, without indentation
            this.bSuppressIndent = true;
        }
    }

    /**
     * Escapes <, > and & everywhere, and double quotes only in attribute values; for example a<"b"
     * becomes a&lt;"b" as text but a&lt;&quot;b&quot; in an attribute.
     */
    public void chars(String value, boolean attributeValue) {
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '<':
                    this.write("&lt;");
                    break;
                case '>':
                    this.write("&gt;");
                    break;
                case '\"':
                    if (attributeValue) {
                        this.write("&quot;");
                    } else {
                        this.write(ch);
                    }
                    break;
                case '&':
                    this.write("&amp;");
                    break;
                default: {
                    this.write(ch);
                    break;
                }
            }

        }
    }

    public void endElement() {
        // Decrementing first makes the end tag line up with its start tag.
        this.level--;
        if (this.startTagOpen) {
            this.startTagOpen = false;
            // No child or text was written, so the element becomes <name/>.
            this.write("/>");
            this.pop();
        } else {
            if (!this.bSuppressIndent) {
                this.indent(this.level);
            }
            this.write("</");
            this.write(this.pop());
            this.write(">");
        }
        // Reset here so that the parent's end tag is indented again.
        this.bSuppressIndent = false;
    }

    public void indent(int level) {
        this.writer.println();
        for (int i = 0; i < level; i++) {
            this.write("  ");
        }
    }

    public void write(String str) {
        this.writer.print(str);
    }

    public void write(char ch) {
        this.writer.print(ch);
    }

    public void push(String name) {
        this.tagStack.add(name);
    }

    public String pop() {
        return (String) this.tagStack.removeLast();
    }

}

/*
 * Checks XMLDumper's layout. Attribute values escape '<' and '"', and text stays inline with its
 * element. An element with no content collapses to <c/>, and each child starts on a new platform
 * line separator indented two spaces, with the output itself opening on a separator.
 */
package com.ralnonor.xml.io;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class XMLDumperTest
{
   @Test
   public void writesNestedEmptyAndTextElements()
   {
      StringWriter out = new StringWriter();
      XMLDumper dumper = new XMLDumper();
      dumper.setWriter(new PrintWriter(out));

      dumper.startElement("a");
      dumper.attribute("x", "1<\"");
      dumper.startElement("b");
      dumper.data("t&");
      dumper.endElement();
      dumper.startElement("c");
      dumper.endElement();
      dumper.endElement();

      String eol = System.getProperty("line.separator");
      assertEquals
         (eol + "<a x=\"1&lt;&quot;\">" + eol + "  <b>t&amp;</b>" + eol + "  <c/>" + eol + "</a>",
          out.toString());
   }
}

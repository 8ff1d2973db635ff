package com.ralnonor.xml.io;

import com.ralnonor.xml.XMLCharacter;
import com.ralnonor.xml.schema.IRewindableInputStream;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects the encoding of an XML document from its first bytes, as appendix F of XML 1.0
 * describes: a byte-order mark, the pattern of "&lt;?" in UTF-16 or UCS-4, or the encoding
 * name of the XML declaration. With neither mark nor declaration the document is UTF-8.
 */
public class Encoding
{
   private String  fStandard = "UTF-8";
   private boolean fBigEndian = false;

   // The longest XML declaration looked at for an encoding name.
   private static final int MAX_DECL = 1024;

   private static final Pattern ENCODING_DECL =
      Pattern.compile("encoding\\s*=\\s*([\"'])([A-Za-z][A-Za-z0-9._\\-]*)\\1");

   /**
    * Reads the first bytes of is, then rewinds it so that reading starts just after any
    * byte-order mark.
    */
   public void autoDetect(IRewindableInputStream is) throws IOException
   {
      int[] b = new int[4];
      int n = 0;

      while (n < 4 && (b[n] = is.read()) >= 0)
         n++;

      // Bytes of a byte-order mark, which reading passes over.
      int mark = 0;

      if (n == 4 && b[0] == 0x00 && b[1] == 0x00 && b[2] == 0xFE && b[3] == 0xFF)
         mark = set("ISO-10646-UCS-4", true, 4);
      else if (n == 4 && b[0] == 0xFF && b[1] == 0xFE && b[2] == 0x00 && b[3] == 0x00)
         mark = set("ISO-10646-UCS-4", false, 4);
      else if (n >= 2 && b[0] == 0xFE && b[1] == 0xFF)
         mark = set("UTF-16BE", true, 2);
      else if (n >= 2 && b[0] == 0xFF && b[1] == 0xFE)
         mark = set("UTF-16LE", false, 2);
      else if (n >= 3 && b[0] == 0xEF && b[1] == 0xBB && b[2] == 0xBF)
         mark = set("UTF-8", false, 3);
      else if (n == 4 && b[0] == 0x00 && b[1] == 0x00 && b[2] == 0x00 && b[3] == '<')
         set("ISO-10646-UCS-4", true, 0);
      else if (n == 4 && b[0] == '<' && b[1] == 0x00 && b[2] == 0x00 && b[3] == 0x00)
         set("ISO-10646-UCS-4", false, 0);
      else if (n == 4 && b[0] == 0x00 && b[1] == '<' && b[2] == 0x00 && b[3] == '?')
         set("UTF-16BE", true, 0);
      else if (n == 4 && b[0] == '<' && b[1] == 0x00 && b[2] == '?' && b[3] == 0x00)
         set("UTF-16LE", false, 0);
      else if (n == 4 && b[0] == '<' && b[1] == '?' && b[2] == 'x' && b[3] == 'm')
      {
         // The rest of the XML declaration, up to its closing '>'.
         StringBuffer decl = new StringBuffer("<?xm");
         int c;

         while (n < MAX_DECL && (c = is.read()) >= 0)
         {
            n++;
            decl.append((char)c);
            if (c == '>')
               break;
         }

         // "<?xml-stylesheet" and the like begin the same way but are no XML declaration.
         Matcher m = ENCODING_DECL.matcher(decl);
         if (decl.length() > 5 && XMLCharacter.isWhitespace(decl.charAt(5)) && m.find())
            fStandard = m.group(2).toUpperCase();
      }

      is.rewind(n - mark);
   }

   /**
    * "UTF-8", "UTF-16BE", "UTF-16LE", "ISO-10646-UCS-4", "US-ASCII" or the declared name in
    * upper case.
    */
   public String getStandardEncoding()
   {
      return fStandard;
   }

   public boolean isBigEndian()
   {
      return fBigEndian;
   }

   /**
    * The name Java knows this encoding by, or null where Java has none.
    */
   public String getJavaEncoding()
   {
      if (fStandard.equals("ISO-10646-UCS-4"))
         return fBigEndian ? "UTF-32BE" : "UTF-32LE";

      try
      {
         return Charset.isSupported(fStandard) ? Charset.forName(fStandard).name() : null;
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
   }

   private int set(String standard, boolean bigEndian, int mark)
   {
      fStandard = standard;
      fBigEndian = bigEndian;
      return mark;
   }
}

package com.ralnonor.xml.io;

import java.io.InputStream;

/**
 * Reads two-byte (UTF-16) or four-byte (UCS-4) characters in either byte order; a UCS-4
 * character above U+FFFF gives a surrogate pair. A partial character at the end, or a value
 * that the form does not allow, throws UTFDataFormatException.
 */
public class UCSReader extends StrictReader
{
   public static final short UCS2BE = 0;
   public static final short UCS2LE = 1;
   public static final short UCS4BE = 2;
   public static final short UCS4LE = 3;

   private static final String[] CHARSETS = { "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE" };

   public UCSReader(InputStream in, short which)
   {
      super(in, CHARSETS[which]);
   }
}

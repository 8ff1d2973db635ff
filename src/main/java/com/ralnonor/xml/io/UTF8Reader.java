package com.ralnonor.xml.io;

import java.io.InputStream;

/**
 * Reads UTF-8; a character above U+FFFF gives a surrogate pair. Byte sequences that UTF-8 does
 * not allow throw UTFDataFormatException.
 */
public class UTF8Reader extends StrictReader
{
   public UTF8Reader(InputStream in)
   {
      super(in, "UTF-8");
   }
}

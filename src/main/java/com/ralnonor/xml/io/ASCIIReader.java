package com.ralnonor.xml.io;

import java.io.InputStream;

/**
 * Reads US-ASCII; a byte above 0x7F throws UTFDataFormatException.
 */
public class ASCIIReader extends StrictReader
{
   public ASCIIReader(InputStream in)
   {
      super(in, "US-ASCII");
   }
}

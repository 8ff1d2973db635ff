/*
 * Wraps an InputStreamReader whose decoder reports malformed or unmappable bytes. read rethrows
 * the resulting CharacterCodingException as UTFDataFormatException, so callers deal with one I/O
 * error type for bad input.
 */
package com.ralnonor.xml.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes a stream in one charset; bytes that the charset does not allow throw
 * UTFDataFormatException.
 */
class StrictReader extends Reader
{
   private Reader fIn;

   StrictReader(InputStream in, String charset)
   {
      // REPORT makes the decoder throw; the default action would replace bad bytes with U+FFFD
      // without notice. An unknown charset name throws here, at construction.
      fIn = new InputStreamReader(in, Charset.forName(charset).newDecoder()
         .onMalformedInput(CodingErrorAction.REPORT)
         .onUnmappableCharacter(CodingErrorAction.REPORT));
   }

   public int read(char[] cbuf, int off, int len) throws IOException
   {
      try
      {
         return fIn.read(cbuf, off, len);
      }
      catch (CharacterCodingException e)
      {
         throw new UTFDataFormatException(e.toString());
      }
   }

   public void close() throws IOException
   {
      fIn.close();
   }
}

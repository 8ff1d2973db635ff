/*
 * Contract for reader factories: resolution comes from ResolverExtension, and a system id can be
 * read either whole as a String or as a Reader.
 */
package com.ralnonor.xml.io;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;

public interface IDocumentReaderFactory extends ResolverExtension 
{
   
   public String getExternal(String sysid) throws IOException, MalformedURLException;
   public Reader getReader(String sysid) throws MalformedURLException, IOException;
}

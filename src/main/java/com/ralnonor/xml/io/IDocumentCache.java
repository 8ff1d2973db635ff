package com.ralnonor.xml.io;

import java.io.IOException;
import java.util.List;

public interface IDocumentCache
{
   public char[] getContents
     (String publicId, String namespace, String sysid, IDocumentReaderFactory rf)
   throws IOException;
   
   public void getContents
     (StringBuffer result, String publicId, String namespace, String sysid, IDocumentReaderFactory rf)
   throws IOException;
   
   //Note normally absSysid should be used for sysid, but this can safely be left null
   public boolean getContentsFromCache
     (StringBuffer result, String publicId, String sysid, IDocumentReaderFactory rf)
   throws IOException;
   
   public List getIds();
   
}

/*
 * Fetches document text by public id, namespace and system id, optionally backed by a list of
 * document stores that act as a cache. Each request is first resolved through the reader factory.
 * An unresolved request may be served from the stores; otherwise the document is read through the
 * factory and, when caching is enabled, saved into the first store. One shared instance exists,
 * every public method is synchronized on it, and caching stays off until enableCache(true) is
 * called.
 */
package com.ralnonor.xml.io;

import com.ralnonor.util.Misc;
import com.ralnonor.xml.XMLCharacter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DocumentCache implements IDocumentCache
{ 
   public synchronized char[] getContents
     (String pubid, String namespace, String sysid, IDocumentReaderFactory rf)
   throws IOException
   {
      StringBuffer result = new StringBuffer();
      
      getContents(result, pubid, namespace, sysid, rf);
      
      return Misc.toCharArray(result);
   }
 
   
   public synchronized void getContents
     (StringBuffer result, String pubid, String namespace, String sysid, IDocumentReaderFactory rf)
   throws IOException
   {  
      // Resolvers see the computed absolute URL as the system id and the raw sysid as the original.
      String absSysid = Misc.getAbsUrl(sysid, namespace);
      
      //Allow namespace resolver to resolve sysid
      String resolvedSysid = rf.resolve(absSysid, pubid, namespace, sysid);
      Reader reader;
      
      // A resolver hit bypasses the cache entirely, both for reading here and for storing below.
      if (fEnabled && resolvedSysid == null && 
         getContentsFromCache(result, pubid, absSysid, rf))
         return;
      
      if (resolvedSysid != null)
         absSysid = resolvedSysid;

      // Reached when no absolute URL could be formed and no resolver answered.
      if (absSysid == null)
         throw new FileNotFoundException("No file found for PUBLIC id or namespace " + pubid);

      // Records where this document starts in result, so a failed decode can be undone and only
      // the new text is stored.
      int oldLen = result.length();
      
      reader = rf.getReader(absSysid);
      
      try
      {
         Misc.readContents(reader, result);
      }
      catch (UTFDataFormatException utfe)
      {
         // retry with the platform default encoding
         reader.close();
         InputStream is = (new URL(absSysid)).openStream();
         reader = new BufferedReader(new InputStreamReader(is));
         // Discards any partial text from the failed read: if result held 10 chars and 300 were
         // added before the error, its length returns to 10.
         result.setLength(oldLen);
         
         Misc.readContents(reader, result);
      }
      finally
      {
         reader.close();
      }

      if (fEnabled && resolvedSysid == null)
      {
         // Stores are added at the front, so this is the most recently added store.
         IDocumentStore store = fStores.size() == 0 ? null : (IDocumentStore)fStores.getFirst();
         
         // Local file: URLs are never cached, and the public id is normalized the same way as on
         // lookup.
         if (store != null && !absSysid.startsWith("file:") && !store.isReadOnly())
            store.store(XMLCharacter.normalize(pubid), absSysid, result, oldLen, result.length());
      }           
   }
   
   public synchronized boolean getContentsFromCache
     (StringBuffer result, String pubid, String sysid, IDocumentReaderFactory rf)
   throws IOException
   {     
      // file: documents are always read directly, matching the rule that they are never stored.
      if (sysid != null && sysid.startsWith("file:"))
        return false;
      
      
      pubid = XMLCharacter.normalize(pubid);
      
      Iterator i = fStores.iterator();
      IDocumentStore store;
      
      while (i.hasNext())
      {
         store = (IDocumentStore)i.next();
         // Stores are tried most-recent-first, and a store that reports a hit but then fails to
         // load falls through to the next one.
         if (store.isStored(pubid, sysid) && store.load(pubid, sysid, result))
            return true;
      }
         
      return false;
   }
   
   public synchronized String  getSysid(String pubid) throws IOException
   {
      pubid = XMLCharacter.normalize(pubid);
      String sysid;
      
      IDocumentStore store;
      Iterator i = fStores.iterator();
      
      
      while (i.hasNext())
      {
         store = (IDocumentStore)i.next();
         if ((sysid = store.getSysid(pubid)) != null)
            return sysid;
      }
      
      return null;
   }

   private static DocumentCache fCache = new DocumentCache();
   
   public static DocumentCache getCache()
   {
      return fCache;
   }

   public synchronized void enableCache(boolean b)
   {
      fEnabled = b;
   }
   
   public synchronized boolean isEnabled()
   {
      return fEnabled;
   }
   
   public synchronized void clearCache() throws IOException
   {
      Iterator i = fStores.iterator();
      
      while (i.hasNext())
         ((IDocumentStore)i.next()).clear();
   }
   
   public synchronized void addStore(IDocumentStore store)
   {
      fStores.addFirst(store);
   }
   
   public synchronized void removeStore(IDocumentStore store)
   {
      fStores.remove(store);
   }
   
   private LinkedList fStores = new LinkedList();
   
   private boolean fEnabled = false;
   
   private DocumentCache()
   {
      
   }

  public synchronized List getIds()
  {
     LinkedList ll = new LinkedList();
     Iterator i = fStores.iterator();
     IDocumentStore store;
     
     while (i.hasNext())
     {
        store = (IDocumentStore)i.next();
        ll.addAll(store.getIds());
     }
     
     return ll;
  }
}

/*
 * Turns a system id into a character Reader for an XML document. Registered FactoryExtension
 * objects are asked first, in the order they were added. If none supplies a reader, the id is
 * opened as a URL, wrapped in a rewindable stream, and its encoding is auto-detected so a matching
 * reader can be chosen. A separate resolve path runs the configured resolvers in order and returns
 * the first non-null system id, logging each failing resolver only once. A lazily created shared
 * instance is available, though the public constructor allows others to be made.
 */
package com.ralnonor.xml.io;

import com.ralnonor.xml.schema.IRewindableInputStream;
import com.ralnonor.util.Misc;
import com.ralnonor.util.RewindableInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class DefaultDocumentReaderFactory implements IDocumentReaderFactory
{  
   static private HashMap         fPubMap;

   static private DefaultDocumentReaderFactory fFactory;
   /**
    * Synchronized on the class so that concurrent first calls create only one shared instance.
    */
   static public synchronized DefaultDocumentReaderFactory getFactory()
   {
      if (fFactory == null)
         fFactory = new DefaultDocumentReaderFactory();
      
      return fFactory;
   }
   
   
   public DefaultDocumentReaderFactory()
   {
      
   }
   
   public String getExternal(String sysid) throws IOException, MalformedURLException
   {
      // Goes through getReader, so extensions and encoding detection apply here as well.
      return Misc.read(getReader(sysid));
   }

   public Reader getReader(String sysid) throws MalformedURLException, IOException
   {   
      Reader reader = getInternalReader(sysid);

      if (reader == null)
      {
         IRewindableInputStream is = getInputStream(sysid);
         Encoding enc;
         try
         {
            // Detection reads from the rewindable stream; if it fails, the stream is closed before
            // the exception is rethrown, since no reader will own it.
            enc = getEncoding(is);
         }
         catch (IOException e)
         {
            is.close();
            throw e;
         }
         String std = enc.getStandardEncoding();
         
         if (std != null)
         {
            // Common encodings get the package's own readers; any other encoding falls through to
            // InputStreamReader below.
            if (std.equals("US-ASCII"))
               return new ASCIIReader(is);
            else if (std.equals("UTF-8"))
               return new UTF8Reader(is);
            else if (std.startsWith("UTF-16"))
            {
               // Plain UTF-16 is treated as big-endian, as is UTF-16BE; every other UTF-16 name
               // selects little-endian.
               short which = 
                  std.equals("UTF-16") || std.equals("UTF-16BE") ? 
                     UCSReader.UCS2BE : 
                     UCSReader.UCS2LE;
                  
               return new UCSReader(is, which);
            }
            else if (std.equals("ISO-10646-UCS-4"))
            {
               short which =
                  enc.isBigEndian()? 
                     UCSReader.UCS4BE :
                     UCSReader.UCS4LE;
                  
               return new UCSReader(is, which); 
            }
         }
         
         // When there is no Java encoding name, the platform default charset is used.
         String java = enc.getJavaEncoding();
         InputStreamReader isr = java != null ?
            new InputStreamReader(is, java) :
            new InputStreamReader(is);
         reader = new BufferedReader(isr);
      }
      
      return reader;
   }

   public interface FactoryExtension
   {
      public Reader getReader(String sysid);
   }
   
   private LinkedList            fExtensions;
   
   /**
    * Duplicates, judged by equals, are ignored, and getInternalReader consults extensions in
    * insertion order.
    */
   public void addFactoryExtension(FactoryExtension fe)
   {
      if (fExtensions == null)
         fExtensions = new LinkedList();
      
      if (!fExtensions.contains(fe))
         fExtensions.add(fe);
   }
   
   public void removeFactoryExtension(FactoryExtension fe)
   {
      if (fExtensions != null)
         fExtensions.remove(fe);
   }

   private ILogger      logger;
   
   public void setLogger(ILogger logger)
   {
      this.logger = logger;
   }
   
   private ResolverConfiguration[] configs;
   /**
    * Holds one flag per configured resolver, set once that resolver's first error is logged; it is
    * allocated lazily and reset whenever the configuration changes.
    */
   boolean[]                       resolverHistory;
   
   public synchronized void setResolverConfiguration(ResolverConfiguration[] resolverConfiguration)
   {
      this.configs = resolverConfiguration;
      resolverHistory = null;
   }
   
   public synchronized String resolve(String systemId, 
                         String publicId, 
                         String namespace, 
                         String original)
   {
      if (configs == null)
         return null;
      
      int size = configs.length;
      int i;
      
      String sysid = null;
      
      // A resolver that throws is treated as returning nothing, so sysid keeps its previous value,
      // which is null because any earlier non-null result would already have been returned.
      for (i = 0; i < size; i++)
      {
         ResolverExtension re = configs[i].getResolver();
         try
         {
            sysid = re.resolve(systemId, publicId, namespace, original);
         } 
         catch (Throwable e)
         {
            if (logger != null)
            {
               if (resolverHistory == null)
                  resolverHistory = new boolean[configs.length];
               
               // Errors are recorded only when a logger is set, so without one every failure is
               // passed over silently.
               if (!resolverHistory[i])
               {
                  resolverHistory[i] = true;
                  logger.log("Error in resolver extension " + re.getClass().getName() + " - only the first error reported");
                  logger.log(e);
               }
            }
         }
         
         if (sysid != null)
            return sysid;
      }
      
      return sysid;
   }
   
   private IRewindableInputStream getInputStream(String sysid)
   throws MalformedURLException, IOException
   {
      InputStream is = internalGetStream(sysid);
      if (is != null)
         return new RewindableInputStream(is);
                  
      return null;
   }
   
   private Reader getInternalReader(String sysid)
   throws MalformedURLException
   {
      if (fExtensions != null)
      {
         Iterator i = fExtensions.iterator();
         Reader reader;
         
         while (i.hasNext())
         {
            // The first extension that returns a non-null reader wins.
            reader = ((FactoryExtension)i.next()).getReader(sysid);
            if (reader != null)
               return reader;
         }
      }
      
      return null;
   }
   
   private InputStream internalGetStream(String sysid)
   throws MalformedURLException, IOException
   {
      // Any URL scheme Java supports is opened, and an id that is not a valid URL throws
      // MalformedURLException.
      URL url = new URL(sysid);
      return url.openStream();
   }
   
   private Encoding getEncoding(IRewindableInputStream is) throws IOException
   {
      Encoding enc = new Encoding();
      enc.autoDetect(is);
      return enc;
   }
   

}

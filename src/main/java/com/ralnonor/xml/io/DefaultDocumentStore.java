package com.ralnonor.xml.io;

import com.ralnonor.util.Misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultDocumentStore implements IDocumentStore
{
   private String fDirUrl;
   private File   fMetaFile;
   
   private LinkedList fMeta = new LinkedList();
   
   private HashMap fPubToMeta = new HashMap();
   private HashMap fAbsToMeta = new HashMap();
   
   private int fMaxRel = 0;
   
   private static final String NULPUB = "<pub null='true'/>";
   private static final String BEGPUB = "<pub>";
   private static final String ENDPUB = "</pub>";
   
   private static final String NULABS = "<abs null='true'/>";
   private static final String BEGABS = "<abs>";
   private static final String ENDABS = "</abs>";
   
   private static final String BEGREL = "<rel>";
   private static final String ENDREL = "</rel>";
   
   private static final String BEGFIL = "< file>";
   private static final String ENDFIL = "< /file>";
   
   private static class Meta
   {
      public Meta(String pub, String abs, String rel)
      {
         this.pub = pub;
         this.abs = abs;
         this.rel = rel;
      }
      
      public String pub;
      public String abs;
      public String rel;
   }
   
   public DefaultDocumentStore()
   {
      
   }
   
   public void setStoreLocation(String storeLocation) throws IOException
   {
      if (!storeLocation.startsWith("file:"))
      {
         throw new IllegalArgumentException("Must be a file: URL " + storeLocation);
      }
      
      File dir;
      String path = Misc.fileUrlToPath(storeLocation);
      dir = new File(path);
      
      if (!dir.exists())
      {
         if (!dir.mkdir())
         {
            throw new IllegalArgumentException("Can't make directory " + path);
         }
      }
      else if (!dir.isDirectory())
      {
         throw new IllegalArgumentException("Not a directory " + path);
      }
      
      if (!storeLocation.endsWith("/"))
         storeLocation = storeLocation + "/";
      
      fDirUrl = storeLocation;
      String url = fDirUrl + "meta.xml";
      
      path = Misc.fileUrlToPath(url);
      fMetaFile = new File(path);
      
      if (fMetaFile.exists())
      {
         parseMeta();
      }
      else
      {
         if (!fMetaFile.createNewFile())
            throw new IOException("Unable to create meta file at " + path);
            
         writeMeta();
      }
   }
   
   public synchronized boolean isStored(String publicId, String sysid)
   {
      if (publicId != null && fPubToMeta.containsKey(publicId) ||
          sysid    != null && fAbsToMeta.containsKey(sysid))
      {
         return true;
      }
      
      return false;
   }
   
   
   public synchronized void store(String publicId, String sysid, char[] content) throws IOException
   {
      String rel;
      
      File content_file;
      String url;
      String path;
      
      do
      {
         rel = "f" + ++fMaxRel;
         url = fDirUrl + rel;
         path = Misc.fileUrlToPath(url);
         
         content_file = new File(path);
      }
      while (content_file.exists());
      
      content_file.createNewFile();
      Meta meta = new Meta(publicId, sysid, rel);
      
      Writer writer = fileWriter(content_file);
      try
      {
         Misc.write(writer, content);
      }
      finally
      {
         writer.close();
      }
      
      checkRemove(meta);
      addMeta(meta);
      
      writeMeta();
   }
   
   public synchronized void store(String publicId, String sysid, StringBuffer sb, int start, int end) throws IOException
   {
      String rel = null;
      
      File content_file = null;
      String url;
      String path;
      
      do
      {
         rel = "f" + ++fMaxRel;
         url = fDirUrl + rel;
         path = Misc.fileUrlToPath(url);
         
         content_file = new File(path);
      }
      while (content_file.exists());
      
      content_file.createNewFile();
      Meta meta = new Meta(publicId, sysid, rel);
      
      Writer writer = fileWriter(content_file);
      try
      {
         Misc.write(writer, sb, start, end);
      }
      finally
      {
         writer.close();
      }
      
      checkRemove(meta);
      addMeta(meta);
      
      writeMeta();
    
   }
   
   public synchronized char[] load(String publicId, String sysid) throws IOException
   {
      Meta meta = findMeta(publicId, sysid);
            
      if (meta == null)
         return null;
      
      File content_file = relFile(meta.rel);
      Reader reader = fileReader(content_file);
      
      try
      {
         return Misc.readContents(reader);
      }
      finally
      {
         reader.close();
      }
   }

   private Meta findMeta(String publicId, String sysid)
   {
      Meta meta = publicId == null ? null : (Meta)fPubToMeta.get(publicId);

      if (meta == null)
         meta = sysid == null ? null : (Meta)fAbsToMeta.get(sysid);
      
      return meta;
   }

   public synchronized boolean load(String publicId, String sysid, StringBuffer buf) throws IOException
   {
      Meta meta = findMeta(publicId, sysid);
            
      if (meta == null)
         return false;
      
      File content_file = relFile(meta.rel);
      Reader reader = fileReader(content_file);
      
      try
      {
         Misc.readContents(reader, buf);
      }
      finally
      {
         reader.close();
      }
      return true;
   }
   
   private Reader fileReader(File f) throws IOException
   {
      return new BufferedReader (new InputStreamReader(new FileInputStream(f), "UTF-8"));
   }
   
   private Writer fileWriter(File f) throws IOException
   {
      return new BufferedWriter (new OutputStreamWriter (new FileOutputStream(f), "UTF-8"));
   }
   
   private void parseMeta() throws IOException
   {
      Reader reader = fileReader(fMetaFile);
      char[] buf;
      try
      {
         buf = Misc.readContents(reader);
      }
      finally
      {
         reader.close();
      }
      
      int pos;
      int start;
      int lpos = buf.length;
      
      String pubId;
      String sysid;
      
      for (pos = 0; (pos = skipto('<', buf, pos, lpos)) != lpos;)
      {
         boolean pubOK = match(BEGPUB, buf, pos, lpos);
         
         if (!pubOK && !match(NULPUB, buf, pos, lpos))
         {
            ++pos;
            continue;
         }
            
         pubId = null;
         
         if (pubOK)
         {
            start = pos + BEGPUB.length();
               
            pos = skipto('<', buf, start, lpos);
               
            if (pos == lpos || !match(ENDPUB, buf, pos, lpos))
               throw new IllegalStateException("Missing " + ENDPUB + " in meta file");
                  
            pubId = new String(buf, start, pos - start);
            pubId = decode(pubId);
            
            pos += ENDPUB.length();
         }
         else
            pos += NULPUB.length();
         
         sysid = null;
         
         pos = skipto('<', buf, pos, lpos);
         
         if (match(NULABS, buf, pos, lpos))
         {
            pos += NULABS.length();
         }
         else if (pos != lpos && match(BEGABS, buf, pos, lpos))
         {
            start = pos + BEGABS.length();
            
            pos = skipto('<', buf, start, lpos);
            if (pos == lpos || !match(ENDABS, buf, pos, lpos))
               throw new IllegalStateException("Missing " + ENDABS + " in meta file");
            
            sysid = new String(buf, start, pos - start);
            sysid = decode(sysid);
            
            pos += ENDABS.length();
         }
         else
            throw new IllegalStateException("Missing " + BEGABS + " in meta file");
               
             
         pos = skipto('<', buf, pos, lpos);
         
         if (pos == lpos || !match(BEGREL, buf, pos, lpos))
            throw new IllegalStateException("Missing " + BEGREL + " in meta file");
         
         start = pos + BEGREL.length();
         
         pos = skipto('<', buf, start, lpos);
         if (pos == lpos || !match(ENDREL, buf, pos, lpos))
            throw new IllegalStateException("Missing " + ENDREL + " in meta file");
         
         String rel = new String(buf, start, pos - start);
         pos += ENDREL.length();
         
         try
         {
            int nrel = Integer.parseInt(rel.substring(1));
            if (fMaxRel < nrel)
               fMaxRel = nrel;
         }
         catch (NumberFormatException e)
         {
            throw new IllegalStateException("Unknown rel format " + rel);
         }
            
         addMeta(new Meta(pubId, sysid, rel));
      }
   }
   
   private void addMeta(Meta meta)
   {
      fMeta.add(meta);
      if (meta.pub != null)
         fPubToMeta.put(meta.pub, meta);
      
      if (meta.abs != null)
         fAbsToMeta.put(meta.abs, meta);
   }

   private void checkRemove(Meta meta)
   {
      Meta samePub = meta.pub != null ? (Meta)fPubToMeta.get(meta.pub) : null;
      
      if (samePub != null)
      {
         if (samePub.abs == null || samePub.abs.equals(meta.abs))
            removeFile(samePub);
         else
            samePub.pub = null;
      }
      
      Meta sameAbs = meta.abs != null ? (Meta)fAbsToMeta.get(meta.abs) : null;
      
      if (sameAbs != null)
      {
         if (sameAbs.pub == null || sameAbs.pub.equals(meta.pub))
            removeFile(sameAbs);
         else
            sameAbs.abs = null;
      }
   }
   
   private void removeFile(Meta old)
   {
      File file  = relFile(old.rel);
      
      if (file.exists())
         file.delete();
      
      Iterator i = fMeta.iterator();
      Meta meta;
      
      while (i.hasNext())
      {
         meta = (Meta)i.next();
         if (meta == old)
         {
            i.remove();
            break;
         }
      }
      
      if (old.pub != null && old == fPubToMeta.get(old.pub))
         fPubToMeta.remove(old.pub);
      
      if (old.abs != null && old == fAbsToMeta.get(old.abs))
         fAbsToMeta.remove(old.abs);
   }

   private File relFile(String rel)
   {
      String url = fDirUrl + rel;
      String path = Misc.fileUrlToPath(url);

      return new File(path);
   }

   private int skipto(char c, char[] buf, int pos, int lpos)
   {
      for (; pos < lpos && buf[pos] != c; ++pos)
         ;

      return pos;
   }

   private boolean match(String s, char[] buf, int pos, int lpos)
   {
      int npos = pos + s.length();
      if (npos > lpos)
         return false;
      
      int j = 0;
      for (; pos < npos; ++pos)
      {
         if (buf[pos] != s.charAt(j))
            return false;
         
         ++j;
      }

      return true;
   }

   private void writeMeta() throws IOException
   {
      Writer writer = fileWriter(fMetaFile);
      try
      {
         // write header
         writer.write("<?xml version='1.0' encoding='UTF-8'?>");
         
         writeEOL(writer);
         
         writer.write("<!-- Cached file directory. Do not edit this file by hand -->");
         
         writeEOL(writer);
         
         writer.write("<meta>");
         
         writeEOL(writer);
         
         Iterator i = fMeta.iterator();
         Meta m;
         
         while (i.hasNext())
         {
            m = (Meta)i.next();
            writer.write("  " + BEGFIL);
         
            writeEOL(writer);
         
            if (m.pub != null)
            {
               writer.write("    " + BEGPUB);
               writer.write(encode(m.pub));
               writer.write(ENDPUB);
            }
            else
               writer.write("    " + NULPUB);
         
            writeEOL(writer);
         
            if (m.abs != null)
            {
               writer.write("    " + BEGABS);
               writer.write(encode(m.abs));
               writer.write(ENDABS);
            }
            else
               writer.write("    " + NULABS);
         
            writeEOL(writer);
         
            writer.write("    " + BEGREL);
            writer.write(m.rel);
            writer.write(ENDREL);
         
            writeEOL(writer);
         
            writer.write("  " + ENDFIL);
         
            writeEOL(writer);
         }
         
         writer.write("</meta>");
      
         writeEOL(writer);
      }
      finally
      {
         writer.close();
      }
   }
   
   private void writeEOL(Writer writer) throws IOException
   {
   	writer.write(Misc.EOL);
   }

   private String encode(String s)
   {
      StringBuffer sb = new StringBuffer();
      int lpos = s.length();
      char c;
      
      for (int pos = 0; pos < lpos; ++pos)
      {
         c = s.charAt(pos);
         if (c == '<')
            sb.append("&lt;");
         else if (c == '&')
            sb.append("&amp;");
         else
            sb.append(c);
      }
      
      return sb.toString();
   }
   
   private String decode(String s)
   {
      StringBuffer sb = new StringBuffer();
      char[] buf = s.toCharArray();
      
      int pos;
      int lpos = buf.length;
      
      for (pos = 0; pos != lpos; ++pos)
      {
         if (buf[pos] == '&')
         {
            if (match("&lt;", buf, pos, lpos))
            {
               sb.append('<');
               pos += 3;
            }
            else if (match("&amp;", buf, pos, lpos))
            {
               sb.append('&');
               pos += 4;
            }
            else
            {
               sb.append('&');
            }
         }
         else
         {
            sb.append(buf[pos]);
         }
      }
      
      return sb.toString();
   }


  public boolean isReadOnly()
  {
     return false;
  }

  public synchronized String getSysid(String publicId)
  {
     Meta meta = (Meta)fPubToMeta.get(publicId);
     return meta != null ? meta.abs : null;
  }
  
  public synchronized List getIds()
  {
     LinkedList ll = new LinkedList();
     Iterator i = fMeta.iterator();
     
     while (i.hasNext())
     {
        Meta meta = (Meta)i.next();
        ll.add(meta.pub);
        ll.add(meta.abs);
     }
     
     return ll;
  }

  public synchronized void clear() throws IOException
  {
     Iterator i = fMeta.iterator();
     
     while (i.hasNext())
        relFile(((Meta)i.next()).rel).delete();
     
     fMeta.clear();
     fPubToMeta.clear();
     fAbsToMeta.clear();
     writeMeta();
  }
  
  
}

/*
 * Keeps cached documents as files in a directory given as a file: URL, mapping each name to a file
 * directly under it. In read-only mode, create, remove and getOutputStream defer to the
 * AbstractDocumentStore implementations, and clear does nothing.
 */
package com.ralnonor.xml.io;

import com.ralnonor.util.Misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDocumentStore extends AbstractDocumentStore
{
   private boolean fReadOnly;
   private String  fCacheDir;
   
   public FileDocumentStore(String url, boolean readOnly)
   {
      // A trailing slash is added so that names join as children; for example, file:/tmp/cache
      // plus f1 gives file:/tmp/cache/f1.
      fCacheDir = url.endsWith("/") ? url : url + "/";
      fReadOnly = readOnly;
   }
   
   public boolean isReadOnly()
   {
      return fReadOnly;
   }

   protected String abs(String subSysid)
   {
      return fCacheDir + subSysid;
   }
   
   protected File getFile(String name)
   {
      String path = Misc.fileUrlToPath(abs(name));
      return new File(path);
   }
   
   public boolean exists(String name)
   {
      File file = getFile(name);
      return file.exists();
   }
   
   public InputStream getInputStream(String name) throws IOException
   {
      return new FileInputStream(getFile(name));
   }

   public boolean create(String name) throws IOException
   {
      if (isReadOnly())
         return super.create(name);
      
      // Returns false when the file already exists.
      return getFile(name).createNewFile();
   }
   
   public boolean remove(String name) throws IOException
   {
      if (isReadOnly())
         return super.remove(name);
      
      // Returns false if the file could not be deleted.
      return getFile(name).delete();
   }

   public OutputStream getOutputStream(String name) throws IOException
   {
      if (isReadOnly())
         return super.getOutputStream(name);
      
      return new FileOutputStream(getFile(name));
   }

   public void clear() throws IOException
   {
      if (!isReadOnly())
         clearStore();
   }
}

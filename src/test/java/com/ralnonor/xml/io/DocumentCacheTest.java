/*
 * Exercises the document cache and its stores against a temporary folder. The tests cover filling
 * a DefaultDocumentStore from a jar URL and rereading its meta file, and storing public ids in
 * whitespace-normalized form. They also cover read-only and URL views of a FileDocumentStore, a
 * ResourceDocumentStore found through the classpath, and DTDIdStore preferring remembered ids over
 * the cache. Each test that adds to the cache puts its store in fStore, so restoreCache can
 * disable caching and remove that store afterwards.
 */
package com.ralnonor.xml.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentCacheTest
{
   @Rule
   public TemporaryFolder fTmp = new TemporaryFolder();

   /**
    * The cache from DocumentCache.getCache(); restoreCache undoes what a test enabled or added to
    * it.
    */
   private DocumentCache                fCache   = DocumentCache.getCache();
   private DefaultDocumentReaderFactory fFactory = new DefaultDocumentReaderFactory();
   private IDocumentStore               fStore;

   @After
   public void restoreCache()
   {
      fCache.enableCache(false);
      fCache.removeStore(fStore);
   }

   /**
    * Writes a jar with one entry and returns a jar: URL to that entry, giving a source that is not
    * a file URL; the fixed file name allows one call per test.
    */
   private String jar(String name, String text) throws IOException
   {
      File f = fTmp.newFile("t.jar");
      JarOutputStream jos = new JarOutputStream(new FileOutputStream(f));
      jos.putNextEntry(new JarEntry(name));
      jos.write(text.getBytes("UTF-8"));
      jos.close();
      return "jar:" + f.toURI() + "!/" + name;
   }

   private DefaultDocumentStore defaultStore(File dir) throws IOException
   {
      DefaultDocumentStore store = new DefaultDocumentStore();
      store.setStoreLocation(dir.toURI().toString());
      return store;
   }

   @Test
   public void fillsADefaultDocumentStoreFromANonFileUrl() throws IOException
   {
      String url = jar("d/x.dtd", "<!ELEMENT x EMPTY>");
      File dir = fTmp.newFolder("store");
      fStore = defaultStore(dir);
      fCache.addStore(fStore);
      fCache.enableCache(true);

      // Reading the entity with caching on fetches the jar entry, and the checks below show it was
      // stored under both ids.
      ExternalEntity ent = new ExternalEntity("-//Test//DTD X//EN", url, null, fFactory);
      assertEquals("<!ELEMENT x EMPTY>", ent.getStringContents());

      // A second store on the same folder sees the entry, so the first store wrote it to disk and
      // not only to memory.
      DefaultDocumentStore reread = defaultStore(dir);
      assertEquals(url, reread.getSysid("-//Test//DTD X//EN"));
      assertEquals(Arrays.asList(new String[] {"-//Test//DTD X//EN", url}), reread.getIds());
      fCache.removeStore(fStore);
      fCache.addStore(fStore = reread);
      StringBuffer sb = new StringBuffer("<");
      // The double space in the public id still finds the entry, and the contents are appended
      // after the < already in the buffer.
      assertTrue(fCache.getContentsFromCache(sb, "-//Test//DTD  X//EN", null, fFactory));
      assertEquals("<<!ELEMENT x EMPTY>", sb.toString());

      // Clearing empties the cache and its store on disk, leaving only meta.xml in the folder.
      fCache.clearCache();
      assertEquals(0, fCache.getIds().size());
      assertEquals(null, fCache.getSysid("-//Test//DTD X//EN"));
      assertFalse(fCache.getContentsFromCache(new StringBuffer(), null, url, fFactory));
      assertEquals(0, defaultStore(dir).getIds().size());
      assertEquals(Arrays.asList(new String[] {"meta.xml"}), Arrays.asList(dir.list()));
   }

   @Test
   public void aPublicIdIsStoredTheWayItIsLookedUp() throws IOException
   {
      final String url = "http://example.invalid/delta.dtd";
      // The extension answers only this made-up URL, so the DTD arrives without any network fetch.
      fFactory.addFactoryExtension(new DefaultDocumentReaderFactory.FactoryExtension()
      {
         public Reader getReader(String s)
         {
            return s.equals(url) ? new StringReader("<!ELEMENT d EMPTY>") : null;
         }
      });
      fCache.addStore(fStore = defaultStore(fTmp.newFolder("store")));
      fCache.enableCache(true);
      String pubid = "-//Test//DTD  Delta\n  Document//EN";
      assertEquals("<!ELEMENT d EMPTY>", new String(fCache.getContents(pubid, null, url, fFactory)));

      // The entry is found under the public id with each run of whitespace collapsed to one space.
      assertEquals(url, fCache.getSysid("-//Test//DTD Delta Document//EN"));
      // With no system id given, the contents can only come from the cache by public id.
      assertEquals("<!ELEMENT d EMPTY>", new ExternalEntity(pubid, null, null, fFactory).getStringContents());
   }

   @Test
   public void aReadOnlyFileDocumentStoreReadsWhatAWritableOneWrote() throws IOException
   {
      String dir = fTmp.getRoot().toURI().toString();
      FileDocumentStore writable = new FileDocumentStore(dir, false);
      writable.store
         ("-//Test//DTD F//EN", "http://example.invalid/f.dtd", "<!-- f -->".toCharArray());

      // A second store on the same folder, opened read-only: it loads what the writable one
      // stored, but storing throws IOException.
      FileDocumentStore readOnly = new FileDocumentStore(dir, true);
      assertEquals("<!-- f -->", new String(readOnly.load("-//Test//DTD F//EN", null)));
      try
      {
         readOnly.store("-//Test//DTD G//EN", "http://example.invalid/g.dtd", "g".toCharArray());
         fail();
      }
      catch (IOException e)
      {
      }
      // Clearing a read-only store leaves the folder as it was, so both ids, the public id and the
      // URL, are still listed.
      readOnly.clear();
      assertEquals(2, new FileDocumentStore(dir, true).getIds().size());

      // A URLDocumentStore over the same folder resolves the public id to its URL and loads by
      // system id alone.
      URLDocumentStore byUrl = new URLDocumentStore(new URL(dir));
      assertEquals("http://example.invalid/f.dtd", byUrl.getSysid("-//Test//DTD F//EN"));
      assertEquals("<!-- f -->", new String(byUrl.load(null, "http://example.invalid/f.dtd")));

      writable.clear();
      // Clearing the writable store deletes its stored file and forgets both ids.
      assertFalse(new File(fTmp.getRoot(), "f1").exists());
      assertEquals(null, writable.getSysid("-//Test//DTD F//EN"));
      assertFalse(writable.isStored(null, "http://example.invalid/f.dtd"));
      assertEquals(0, new FileDocumentStore(dir, true).getIds().size());
   }

   @Test
   public void aResourceDocumentStoreReadsItsMetaFile() throws IOException
   {
      // Reads a meta file and an entry from resources found through this test class.
      ResourceDocumentStore store = new ResourceDocumentStore(getClass());
      assertEquals("http://example.invalid/res.dtd", store.getSysid("-//Test//DTD Res//EN"));
      assertEquals("<!ELEMENT res EMPTY>", new String(store.load("-//Test//DTD Res//EN", null)));
   }

   @Test
   public void dtdIdStoreAsksMemoryBeforeTheCache() throws IOException
   {
      FileDocumentStore store = new FileDocumentStore(fTmp.getRoot().toURI().toString(), false);
      store.store("-//Test//DTD Mem//EN", "http://example.invalid/cache.dtd", "m".toCharArray());
      store.store("-//Test//DTD Cached//EN", "http://example.invalid/only.dtd", "c".toCharArray());
      fCache.addStore(fStore = store);

      DTDIdStore ids = DTDIdStore.getStore();
      ids.remember("-//Test//DTD Mem//EN", "http://example.invalid/mem.dtd");
      // The id remembered in memory wins over the cache's mapping of the same public id, which
      // points to cache.dtd.
      assertEquals("http://example.invalid/mem.dtd", ids.getSysId("-//Test//DTD Mem//EN"));
      // An id known only to the cache still resolves through it.
      assertEquals("http://example.invalid/only.dtd", ids.getSysId("-//Test//DTD Cached//EN"));
   }
}

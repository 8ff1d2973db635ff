/*
 * Checks how ExternalEntity finds and reads DTD files. Relative system ids resolve against the
 * parent entity's absolute URL, public ids go through DTDIdStore, and an unknown public id fails
 * when the contents are read. The last test pins down the URL helpers in Misc that this resolution
 * relies on.
 */
package com.ralnonor.xml.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnonor.util.Misc;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.UnknownPublicIdentifierException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalEntityTest
{
   @Rule
   public TemporaryFolder fTmp = new TemporaryFolder();

   private DefaultDocumentReaderFactory fFactory = new DefaultDocumentReaderFactory();

   /**
    * Creates any missing directories so nested relative paths such as d/sub can be tested, and
    * returns the file URI that the assertions compare with getAbsUrl.
    */
   private String write(String name, String text) throws IOException
   {
      File f = new File(fTmp.getRoot(), name);
      f.getParentFile().mkdirs();
      OutputStream os = new FileOutputStream(f);
      os.write(text.getBytes("UTF-8"));
      os.close();
      return f.toURI().toString();
   }

   @Test
   public void resolvesARelativeSystemIdAgainstItsParentAndReadsIt() throws IOException
   {
      String main = write("d/main.dtd", "<!ENTITY % p SYSTEM 'sub/part.ent'>");
      String part = write("d/sub/part.ent", "<!ELEMENT a EMPTY>");

      IExternalEntity parent = new ExternalEntity(null, main, null, fFactory);
      // The child is resolved against d/main.dtd, giving d/sub/part.ent; resolving ../main.dtd
      // from there leads back to the parent's URL.
      IExternalEntity child = parent.getEntity(null, "sub/part.ent");
      assertEquals(part, child.getAbsUrl());
      assertEquals("<!ELEMENT a EMPTY>", child.getStringContents());
      assertEquals("<!ELEMENT a EMPTY>", new String(child.getContents()));
      assertEquals(main, child.getEntity(null, "../main.dtd").getAbsUrl());
   }

   @Test
   public void resolvesAPublicIdThroughDTDIdStore() throws IOException
   {
      String url = write("pub.dtd", "<!ELEMENT p EMPTY>");
      DTDIdStore.getStore().remember("-//Test//DTD Entity Pub//EN", url);

      IExternalEntity ent = new ExternalEntity("-//Test//DTD Entity Pub//EN", null, null, fFactory);
      assertEquals(url, ent.getAbsUrl());
      assertEquals("<!ELEMENT p EMPTY>", ent.getStringContents());
   }

   @Test
   public void refusesAnUnknownPublicId() throws IOException
   {
      IExternalEntity ent = new ExternalEntity("-//Test//DTD Unknown//EN", null, null, fFactory);
      try
      {
         // Construction succeeds with a public id and no system id; the exception is expected only
         // when the contents are read.
         ent.getStringContents();
         fail();
      }
      catch (UnknownPublicIdentifierException e)
      {
      }
   }

   @Test
   public void urlRules() throws IOException
   {
      String abs = new File("x.dtd").getAbsoluteFile().toURI().toString();
      // With a null base, a relative name resolves against the working directory as an absolute
      // file URI.
      assertEquals(abs, Misc.getAbsUrl("x.dtd", null));
      assertEquals("http://h/a.dtd", Misc.getAbsUrl("http://h/a.dtd", "file:/b/"));
      // Inside a jar URL the relative name replaces the last path segment after the '!' separator.
      assertEquals("jar:file:/t/a.jar!/d/y.ent",
         Misc.getAbsUrl("y.ent", "jar:file:/t/a.jar!/d/x.dtd"));
      assertEquals(null, Misc.getAbsUrl(null, "file:/b/"));
      assertTrue(Misc.equalUrls("file:/a/b%20c.dtd", "file:///a/b c.dtd"));
      assertFalse(Misc.equalUrls("file:/a/b.dtd", "file:/a/c.dtd"));
   }
}

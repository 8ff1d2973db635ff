/*
 * Checks how DefaultDocumentReaderFactory turns a system id into decoded text. Each case goes
 * through url, which writes optional mark bytes and then the text in a chosen charset to a
 * temporary file. read then fetches that file by its URI through getExternal, so the factory must
 * find the encoding from the bytes and any XML declaration. Further cases cover malformed bytes,
 * factory extensions that answer before the file is opened, and a chain of resolvers in which one
 * throws.
 */
package com.ralnonor.xml.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UTFDataFormatException;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentReaderFactoryTest
{
   @Rule
   public TemporaryFolder fTmp = new TemporaryFolder();

   private DefaultDocumentReaderFactory fFactory = new DefaultDocumentReaderFactory();

   /**
    * One two-byte and one three-byte UTF-8 character, so reading with the wrong charset changes
    * the decoded string.
    */
   private static final String TEXT = "<a>\u00e9\u20ac</a>";

   /**
    * Mark bytes go out before the encoded text, each as the low eight bits of its int. A mark can
    * therefore also carry stray bytes after a real byte-order mark, as the malformed UTF-8 case
    * does.
    */
   private String url(String text, String charset, int[] mark) throws IOException
   {
      File f = fTmp.newFile();
      OutputStream os = new FileOutputStream(f);
      for (int i = 0; i < mark.length; i++)
         os.write(mark[i]);
      os.write(text.getBytes(charset));
      os.close();
      return f.toURI().toString();
   }

   private String read(String text, String charset, int[] mark) throws IOException
   {
      return fFactory.getExternal(url(text, charset, mark));
   }

   @Test
   public void readsTheDetectedEncoding() throws IOException
   {
      String decl = "<?xml version='1.0' encoding='UTF-16'?>" + TEXT;
      assertEquals(TEXT, read(TEXT, "UTF-8", new int[0]));
      assertEquals(TEXT, read(TEXT, "UTF-8", new int[] {0xEF, 0xBB, 0xBF}));
      assertEquals(decl, read(decl, "UTF-16BE", new int[] {0xFE, 0xFF}));
      assertEquals(decl, read(decl, "UTF-16LE", new int[] {0xFF, 0xFE}));
      // No mark, and the declaration names only UTF-16: the factory is expected to find
      // little-endian order from the first bytes, where '<' encodes as 3C 00.
      assertEquals(decl, read(decl, "UTF-16LE", new int[0]));
   }

   @Test
   public void readsUcs4InBothOrdersWithCharactersAboveFFFF() throws IOException
   {
      String text = "<a>\ud83d\ude00\u00e9</a>";
      // Without a mark, '<' in UTF-32BE is 00 00 00 3C. The surrogate pair must come back as the
      // same two chars, one character above U+FFFF.
      assertEquals(text, read(text, "UTF-32BE", new int[0]));
      assertEquals(text, read(text, "UTF-32LE", new int[] {0xFF, 0xFE, 0x00, 0x00}));
   }

   @Test
   public void readsADeclaredEncoding() throws IOException
   {
      String latin = "<?xml version=\"1.0\" encoding = \"ISO-8859-1\" ?><a>\u00e9</a>";
      assertEquals(latin, read(latin, "ISO-8859-1", new int[0]));
      String ascii = "<?xml version='1.0' encoding='us-ascii'?><a/>";
      assertEquals(ascii, read(ascii, "US-ASCII", new int[0]));
   }

   @Test
   public void bytesTheEncodingForbidsThrowUTFDataFormatException() throws IOException
   {
      // Three malformed inputs. First, a lone byte E9 from ISO-8859-1 with no declaration, so
      // UTF-8 is assumed and E9 followed by '<' is not a valid sequence. Second, the same byte
      // under a us-ascii declaration, which allows only bytes below 80. Third, a UTF-8 mark
      // followed by E2 82, a three-byte sequence cut off by '<'.
      String[] bad = {
         url("<a>\u00e9</a>", "ISO-8859-1", new int[0]),
         url("<?xml version='1.0' encoding='us-ascii'?><a>\u00e9</a>", "ISO-8859-1", new int[0]),
         url("<a>", "UTF-8", new int[] {0xEF, 0xBB, 0xBF, 0xE2, 0x82})
      };
      for (int i = 0; i < bad.length; i++)
      {
         try
         {
            fFactory.getExternal(bad[i]);
            fail(bad[i]);
         }
         catch (UTFDataFormatException e)
         {
         }
      }

      // DocumentCache reads such a document again in the platform's encoding.
      String text = new ExternalEntity(null, bad[0], null, fFactory).getStringContents();
      // Only the first three characters are compared, since the platform charset decides how the
      // byte E9 comes out.
      assertEquals("<a>", text.substring(0, 3));
   }

   @Test
   public void anExtensionAnswersFirst() throws IOException
   {
      final String sysid = url(TEXT, "UTF-8", new int[0]);
      DefaultDocumentReaderFactory.FactoryExtension fe =
         new DefaultDocumentReaderFactory.FactoryExtension()
      {
         public Reader getReader(String s)
         {
            return s.equals(sysid) ? new StringReader("<b/>") : null;
         }
      };
      fFactory.addFactoryExtension(fe);
      // While the extension is registered, its reader replaces the file content for that system
      // id; once it is removed, the factory reads the file again.
      assertEquals("<b/>", fFactory.getExternal(sysid));
      fFactory.removeFactoryExtension(fe);
      assertEquals(TEXT, fFactory.getExternal(sysid));
   }

   @Test
   public void aFailingResolverIsLoggedOnceAndTheNextOneAnswers() throws IOException
   {
      final String real = url(TEXT, "UTF-8", new int[0]);
      final List log = new LinkedList();
      fFactory.setLogger(new ILogger()
      {
         public void log(String msg)
         {
            log.add(msg);
         }

         public void log(Throwable exc)
         {
            log.add(exc);
         }
      });
      ResolverExtension failing = new ResolverExtension()
      {
         public String resolve(String a, String b, String c, String d)
         {
            throw new IllegalStateException("broken");
         }
      };
      ResolverExtension answering = new ResolverExtension()
      {
         public String resolve(String sysid, String pubid, String ns, String original)
         {
            return (real + ".missing").equals(sysid) && "-//T//EN".equals(pubid) ? real : null;
         }
      };
      // The throwing resolver is listed first, so the answering one is reached only if a resolver
      // failure does not end the lookup.
      fFactory.setResolverConfiguration(new ResolverConfiguration[] {
         new ResolverConfiguration(failing, 0, "failing"),
         new ResolverConfiguration(answering, 1, "answering")
      });

      // The system id names a file that does not exist. Only the answering resolver, which matches
      // both this id and the public id, maps it to the real file.
      ExternalEntity ent = new ExternalEntity("-//T//EN", real + ".missing", null, fFactory);
      assertEquals(TEXT, ent.getStringContents());
      assertEquals(TEXT, ent.getStringContents());
      // Two reads give just two log entries, with the exception second, so the failure is expected
      // to be reported once and not again on the second read.
      assertEquals(2, log.size());
      assertEquals("broken", ((Throwable)log.get(1)).getMessage());
   }
}

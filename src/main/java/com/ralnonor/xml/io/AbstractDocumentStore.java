package com.ralnonor.xml.io;

import com.ralnonor.util.Misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
* Base class for a document store targeted mainly at caching DTDs.
* Each stored document has these properties:
*
*   Public ID
*     SystemID used to read the document
*     Some unique resource within the store, e.g. f1, or f2
*
* The properties are kept in the resource meta.xml of the store, which is
* read on first use and should not be edited by hand.
*/

public abstract class AbstractDocumentStore implements IDocumentStore
{
	/**
	* Internal usage, initialize document cache. That is, read the meta file.
	*/

	protected void init() throws IOException
	{
		if ( !exists(META) )
		{
			if ( !create(META) )
				throw new FileNotFoundException(META);
			writeMeta(getWriter(getOutputStream(META)));
		}
		else
			readMeta(getReader(getInputStream(META)));
	}


	/**
	*  makes sure the cache is initialized, i.e. the meta file read
	*/

	protected void checkInit()
	{
		if ( fFirst )
		{
			fFirst = false;
			try 
			{
				init();
			} 
			catch (IOException e)
			{
				System.err.println(getClass().getName() + " Cache initialization failed");
				e.printStackTrace();
			}
		} 
	}


	/**
	* Determines whether a document represented by rel exists in the store.
	*/

	public abstract boolean exists(String rel);


	public abstract InputStream getInputStream(String name) throws IOException;


	/**
	* Creates an empty content called rel. This rel can later be read and written
	* to by this store. Returns true if the creation succeeded.
	*/

	public boolean create(String rel) throws IOException
	{
		return false;
	}


	/**
	* removes the content referred to by rel. Returns false if removal does not succeed.
	*/

	public boolean remove(String rel) throws IOException
	{
		return false;
	}


	public boolean isReadOnly()
	{
		return true;
	}


	/**
	* returns the OutputStream associated with this name. This default
	* implementation always throws an exception.
	*/

	public OutputStream getOutputStream(String name) throws IOException
	{
		throw new IOException("Cannot create output stream for " + name);
	}


	/**
	* returns a buffered UTF-8 Writer on this stream.
	*/

	protected Writer getWriter(OutputStream os) throws IOException
	{
		return  new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	}


	/**
	* returns a buffered UTF-8 Reader on this stream.
	*/

	protected Reader getReader(InputStream is) throws IOException
	{
		return new BufferedReader(new InputStreamReader(is, "UTF-8"));
	}


	protected void clearStore() throws IOException
	{
		for (Iterator iter=fMeta.iterator(); iter.hasNext();)
			remove(((Meta)iter.next()).rel);
		fMeta.clear();
		fPubToMeta.clear();
		fAbsToMeta.clear();
		writeMeta(getWriter(getOutputStream(META)));
	}




	/**
	*  tests if the cache contains either the pub or abs keys. If both
	*  are non null the tyring to match the keys is done in that order:
	*  try matching the pub first and if it's missing
	*  match the abs.
	*/

	public boolean isStored(String pub, String abs)
	{
		checkInit();
		if ((pub != null && fPubToMeta.containsKey(pub))
		||  (abs != null && fAbsToMeta.containsKey(abs)))
			return true;
		return false;
	}


	/**
	* Get the system ID registered for a given public ID, or null if doesn't exist
	*/

	public String getSysid(String publicId)
	{
		checkInit();
		Meta meta = (Meta)fPubToMeta.get(publicId);
		return (meta!=null ? meta.abs : null);
	}


	/**
	* Get a list of all public and system IDs known to the store.
	* Both public and system IDs appear in a single list as a 
	* pair.
	*/

	public List getIds()
	{
		checkInit();
		LinkedList l = new LinkedList();
		for ( Iterator iter=fMeta.iterator(); iter.hasNext(); )
		{
			Meta meta = (Meta)iter.next();
			l.add(meta.pub);
			l.add(meta.abs);
		}
		return l;
	}


	protected String getStoredRel(String pub, String abs) throws IOException
	{
		checkInit();
		Meta meta = getMeta(pub, abs);
		return (meta!=null?meta.rel:null);
	}


	private Meta getMeta(String pub, String abs)
	{
		Meta meta = null;
		if ((pub!=null && (meta=(Meta)fPubToMeta.get(pub)) != null)
		||  (abs!=null && (meta=(Meta)fAbsToMeta.get(abs)) != null))
			return meta;
		return null;
	}


	/**
	*  CAUTION: Don't change the state of the returned buffer
	*           the buffer is owned by the cache. This call
	*           is only intended for high-performance use
	*           by in-process clients.
	*/

	public char[] load(String pub, String abs) throws IOException
	{
		char [] result = null;
		checkInit();

		Meta meta = getMeta(pub, abs);
		return ( meta == null ? null :
			     (result = loadFromMemory(meta)) != null ? result :
			     loadFromStorage(meta));
	}


	protected char[] loadFromMemory(Meta meta)
	{
		return (char[])meta.ref.get();
	}


	protected char[] loadFromStorage(Meta meta) throws IOException
	{
		Reader reader = getReader(getInputStream(meta.rel));
		char[] result;
		try
		{
			result = Misc.readContents(reader);
		}
		finally
		{
			reader.close();
		}
		meta.ref = new WeakReference(result);
		return result;
	}


	public boolean load(String pub, String abs, StringBuffer sbuf) throws IOException
	{
		char [] buf = load(pub, abs);
		if (buf != null)
			sbuf.append(buf);
		return buf != null;
	}


	public void store(String pub, String abs, char[] buf) throws IOException
	{
		checkInit();

		String rel   = getNewRel();
		Writer writer = getWriter(getOutputStream(rel));
		try
		{
			Misc.write(writer, buf);
		}
		finally
		{
			writer.close();
		}
		addMeta(pub, abs, rel, Misc.copy(buf));
	}


	public void store(String pub, String abs, StringBuffer sbuf, int lo, int hi) throws IOException
	{
		checkInit();

		String rel   = getNewRel();
		Writer writer = getWriter(getOutputStream(rel));
		try
		{
			Misc.write(writer, sbuf, lo, hi);
		}
		finally
		{
			writer.close();
		}
		addMeta(pub, abs, rel, Misc.toCharArray(sbuf, lo, hi));
	}


	private void addMeta(String pub, String abs, String rel, char[] buf) throws IOException
	{
		Meta meta = new Meta(pub, abs, rel, buf);
		checkRemove(meta);
		addMeta(meta);
		writeMeta(getWriter(getOutputStream(META)));
	}


	protected String getNewRel() throws IOException
	{
		String rel;
		do
		{
			rel = "f" + (++fMaxRel);
		} while (exists(rel));

		if (!create(rel))
			throw new IOException("Can't create cache resource " + rel);
		return rel;
	}


	/**
	* Check for cache entries overlapping meta and remove them.
	* Overlap implies at least one matching entries such as both
	* keys are analog. For eg. public1==public2 or system1==system2
	*/

	private void checkRemove(Meta meta) throws IOException
	{
		Meta oldmeta = null;
		if (meta.pub != null && (oldmeta = (Meta)fPubToMeta.get(meta.pub)) != null)
		{
			if (oldmeta.abs == null || oldmeta.abs.equals(meta.abs))
				remove(oldmeta);
			else
				oldmeta.pub = null;
		}
		if (meta.abs != null && (oldmeta = (Meta)fAbsToMeta.get(meta.abs)) != null)
		{
			if (oldmeta.pub == null || oldmeta.pub.equals(meta.pub))
				remove(oldmeta);
			else
				oldmeta.abs = null;
		}
	}


	/**
	* Remove meta from cache:
	* Remove underlying resources and get rid of internal references
	*/

	protected void remove(Meta meta) throws IOException
	{
		if (!remove(meta.rel))
			throw new IOException("Unable to remove " + meta.rel);

		for (Iterator iter=fMeta.iterator(); iter.hasNext();)
			if (iter.next() == meta)
			{
				iter.remove();
				break;
			}
		if (meta.pub != null && meta == fPubToMeta.get(meta.pub))
			fPubToMeta.remove(meta.pub);
		if (meta.abs != null && meta == fAbsToMeta.get(meta.abs))
			fAbsToMeta.remove(meta.abs);
	}


	protected void readMeta(Reader reader) throws IOException
	{
		try
		{
			parseMeta(Misc.readContents(reader));
		}
		finally
		{
			reader.close();
		}
	}


	private void parseMeta(char[] buf)
	{
		int lo = 0;
		int hi = buf.length;

		while ((lo=skipto('<', buf, lo, hi)) != hi)
		{
			String pub  = null;
			String abs  = null;
			boolean has = false;
			if ( (has = match(BEGPUB, buf, lo, hi)) || match(NULPUB, buf, lo, hi) )
			{
				if ( has )
				{
					lo += BEGPUB.length();
					int pub_lo = lo;
					if ((lo=skipto('<', buf, lo, hi)) != hi &&
					    match(ENDPUB, buf, lo, hi))
						pub = decode(new String(buf, pub_lo, lo-pub_lo));
					else
						throw new IllegalStateException("Missing " + ENDPUB + " in meta file");
					lo += ENDPUB.length();
				}
				else
					lo += NULPUB.length();
				if ( (lo=skipto('<', buf, lo, hi)) != hi && match(NULABS, buf, lo, hi) )
					lo += NULABS.length();
				else if ( lo == hi || !match(BEGABS, buf, lo, hi) )
					throw new IllegalStateException("Missing " + BEGABS + " in meta file");
				else
				{
					lo += BEGABS.length();
					int abs_lo = lo;
					if ( (lo=skipto('<', buf, lo, hi)) == hi
					||   !match(ENDABS, buf, lo, hi) )
						throw new IllegalStateException("Missing " + ENDABS + " in meta file");
					abs = decode(new String(buf, abs_lo, lo-abs_lo));
					lo += ENDABS.length();
				}
				if ( (lo=skipto('<', buf, lo, hi)) == hi || !match(BEGREL, buf, lo, hi) )
					throw new IllegalStateException("Missing " + BEGREL + " in meta file");

				lo += BEGREL.length();
				int rel_lo = lo;
				if ( (lo=skipto('<', buf, lo, hi)) != hi && match(ENDREL, buf, lo, hi) )
				{
					String rel = new String(buf, rel_lo, lo-rel_lo);
					lo += ENDREL.length();
					if ( rel.length() < 2 )
						throw new IllegalStateException("rel name must be two or more characters");

					if ( rel.startsWith("f")
					&& (rel.charAt(1) >= '0' && rel.charAt(1) <= '9') )
					{
						try 
						{
							int irel = Integer.parseInt(rel.substring(1));
							if (fMaxRel < irel)
								fMaxRel = irel;
						}
						catch (NumberFormatException nfe)
						{
							throw new IllegalStateException("Unknown rel format " + rel);
						}
					}
					addMeta(new Meta(pub, abs, rel, null));
				}
				else
					throw new IllegalStateException("Missing " + ENDREL + " in meta file");
			}
			else
				lo++;
		}
	}


	protected void addMeta(Meta meta)
	{
		fMeta.add(meta);
		if (meta.pub != null)
			fPubToMeta.put(meta.pub, meta);
		if (meta.abs != null)
			fAbsToMeta.put(meta.abs, meta);
	}


	private int skipto(char target, char[] buf, int lo, int hi)
	{
		while (lo < hi && buf[lo] != target)
			lo++;
		return lo;
	}


	private boolean match(String test, char[] buf, int lo, int hi)
	{
		int test_hi = lo + test.length();
		if ( test_hi > hi )
			return false;

		int j = 0;
		for (int i=lo; i<test_hi; j++, i++)
		{
			if (buf[i] != test.charAt(j))
				return false;
		}
		return true;
	}


	protected void writeMeta(Writer writer) throws IOException
	{
		try
		{
			writer.write("<?xml version='1.0' encoding='UTF-8'?>");
				writeEOL(writer);
			writer.write("<!-- Cached file directory. Do not edit this file by hand -->");
				writeEOL(writer);
			writer.write("<meta>");
				writeEOL(writer);
			for (Iterator iter=fMeta.iterator(); iter.hasNext();)
			{
				Meta meta = (Meta)iter.next();
				writer.write("  " + BEGFIL);
					writeEOL(writer);
				if (meta.pub != null)
				{
					writer.write("    " + BEGPUB);
					writer.write(encode(meta.pub));
					writer.write(ENDPUB);
				}
				else
				{
					writer.write("    " + NULPUB);
				}
					writeEOL(writer);
				if (meta.abs != null)
				{
					writer.write("    " + BEGABS);
					writer.write(encode(meta.abs));
					writer.write(ENDABS);
				}
				else
				{
					writer.write("    " + NULABS);
				}
					writeEOL(writer);
				writer.write("    " + BEGREL);
				writer.write(meta.rel);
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


	/**
	*  to parse properly, the text only needs to encode lt and amp
	*/

	private String encode(String s)
	{
		StringBuffer buf = new StringBuffer();
		char ch;
		int j = s.length();
		for (int i=0; i<j; i++)
		{
			if ((ch=s.charAt(i)) == '<')
				buf.append("&lt;");
			else if (ch == '&')
				buf.append("&amp;");
			else
				buf.append(ch);
		}
		return buf.toString();
	}


	private String decode(String s)
	{
		StringBuffer buf = new StringBuffer();
		char [] ch = s.toCharArray();
		int hi     = ch.length;
		for (int i=0; i<hi; i++)
		{
			if (ch[i] == '&')
			{
				if ( match("&lt;", ch, i, hi) )
				{
					buf.append('<');
					i += 3;
				}
				else if ( match("&amp;", ch, i, hi) )
				{
					buf.append('&');
					i += 4;
				}
				else
					buf.append('&');
			}
			else
				buf.append(ch[i]);
		}
		return buf.toString();
	}


	protected static class Meta
	{
		public Meta (String pub, String abs, String rel, char[] buf)
		{
			this.pub = pub;
			this.abs = abs;
			this.rel = rel;
			ref      = new WeakReference(buf);
		}


		public String pub;
		public String abs;
		public String rel;
		public WeakReference ref;
	}


	protected boolean fFirst = true;

	protected static final String META = "meta.xml";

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


	private LinkedList fMeta     	  = new LinkedList();
	private HashMap    fPubToMeta  = new HashMap();
	private HashMap    fAbsToMeta  = new HashMap();
	private int        fMaxRel      = 0;
}

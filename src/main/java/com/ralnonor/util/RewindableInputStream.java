package com.ralnonor.util;

import com.ralnonor.xml.schema.IRewindableInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that keeps the last HISTORY bytes read, so that rewind(n) gives them again.
 */
public class RewindableInputStream extends IRewindableInputStream
{
	public RewindableInputStream(InputStream in)
	{
		fIn = in;
	}


	/**
	 * The next n reads give again the last n bytes read; n may not exceed the bytes read so far
	 * nor HISTORY.
	 */
	public void rewind(int n)
	{
		if ( n < 0 || fBack + n > Math.min(fCount, HISTORY) )
			throw new IllegalArgumentException("Cannot rewind " + n + " bytes");
		fBack += n;
	}


	public int read() throws IOException
	{
		if ( fBack > 0 )
			return fBuf[(int)((fCount - fBack--) % HISTORY)] & 0xFF;

		int b = fIn.read();
		if ( b >= 0 )
			fBuf[(int)(fCount++ % HISTORY)] = (byte)b;
		return b;
	}


	public int read(byte [] b, int off, int len) throws IOException
	{
		if ( len == 0 )
			return 0;
		if ( fBack > 0 )
		{
			int n = 0;
			while ( n < len && fBack > 0 )
				b[off + n++] = (byte)read();
			return n;
		}

		int n = fIn.read(b, off, len);
		for (int i=0; i<n; i++)
			fBuf[(int)(fCount++ % HISTORY)] = b[off + i];
		return n;
	}


	public int available() throws IOException
	{
		return fBack + fIn.available();
	}


	public void close() throws IOException
	{
		fIn.close();
	}


	private static final int HISTORY = 4096;

	private InputStream fIn;
	private byte []     fBuf   = new byte[HISTORY];
	private long        fCount = 0;     // bytes read from fIn
	private int         fBack  = 0;     // bytes rewound and not yet read again
}

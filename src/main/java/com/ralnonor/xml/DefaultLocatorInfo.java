/*
 * A settable LocatorInfo holding a line, a begin and end offset and optional public and system
 * IDs; the single-offset constructors and setInfo put both ends at that offset.
 */
package com.ralnonor.xml;

public class DefaultLocatorInfo implements LocatorInfo
{ 
	public DefaultLocatorInfo(String pub, String sys, int line, int offset)
	{ 
		fPub = pub;
		fSys = sys;
		fLin = line;
		fEnd = offset;
		fBeg = offset;
	}


	public void setInfo(String pub, String sys, int line, int offset)
	{
		fPub = pub;
		fSys = sys;
		fLin = line;
		fEnd = offset;
		fBeg = offset;
	}


	/**
	 * Leaves both IDs null; offsets are stored unchecked.
	 */
	public DefaultLocatorInfo(int line, int startOffset, int endOffset)
	{
		fLin = line;
		fBeg = startOffset;
		fEnd = endOffset;
	}


	public DefaultLocatorInfo(int line, int offset)
	{
		fLin = line;
		fEnd = offset;
		fBeg = offset;
	}


	public int getLineNo()
	{
		return fLin;
	}


	public int getBegOffset()
	{
		return fBeg;
	}


	public int getEndOffset()
	{
		return fEnd;
	}


	public String getPublicId()
	{
		return fPub;
	}


	public String getSystemId()
	{
		return fSys;
	}


	private String fPub,
		           fSys;
	private int    fLin,
	               fBeg,
	               fEnd;
}

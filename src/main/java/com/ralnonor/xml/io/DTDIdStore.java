package com.ralnonor.xml.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Process-wide singleton mapping public IDs to system IDs; memory entries win over the document
 * cache.
 */
public class DTDIdStore
{
	static public DTDIdStore getStore()
	{
		return fStore;
	}


	private DTDIdStore()
	{
		fCache = new HashMap();
	}


	/**
	 * Replaces any earlier system ID for pid; held in memory only.
	 */
	public void remember(String pid, String sid)
	{
		fCache.put(pid, sid);
	}


	/**
	*  looks for publicId first in the memory map,
	*  then if not found, asks the document cache.
	*/

	public String getSysId(String pid)
	{
		String result = (String)fCache.get(pid);
		if ( result != null )
			return result;

		DocumentCache cache = DocumentCache.getCache();
		try 
		{
			result = cache.getSysid(pid);
		}
		catch (IOException ie)
		{
			result= null;
		}
		return result;
	}


	/**
	*  return ID list in an array. First the mem Ids,
	*  then the store Ids
	*/

	public String [] getIds()
	{
		// Flat pairs of public then system ID; memory pairs first, so one ID can appear twice.
		LinkedList l = new LinkedList();
		for ( Iterator iter=fCache.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry e = (Map.Entry)iter.next();
			l.add(e.getKey());
			l.add(e.getValue());
		}

		DocumentCache cache = DocumentCache.getCache();
		l.addAll(cache.getIds());
		return (String [])l.toArray(new String[l.size()]);
	}


	private HashMap fCache;
	private static DTDIdStore fStore = new DTDIdStore();
}

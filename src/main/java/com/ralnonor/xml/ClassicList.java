/*
 * A singly linked list of nodes: append walks to the last node and links in place, returning this
 * head, while prepend builds a new head that shares this list.
 */
package com.ralnonor.xml;

public class ClassicList
{
	public ClassicList(Object first, ClassicList rest)
	{
		this.first = first;
		this.rest  = rest;
	}


	public Object getFirst()
	{
		return first;
	}

	public ClassicList getRest()
	{
		return rest;
	}

	public ClassicList append(Object o )
	{
		return append(new ClassicList(o, null));
	}
	
	/**
	 * Takes linear time; the given list is linked in as is, so later changes to it show through
	 * this one.
	 */
	public ClassicList append(ClassicList rest)
	{
		ClassicList stop = this;
		while ( stop.rest != null )
			stop = stop.rest;
		stop.rest = rest;
		return this;
	}
	
	public ClassicList prepend(Object o)
	{
		return new ClassicList(o, this);
	}


	public Object      first;
	public ClassicList rest;
}

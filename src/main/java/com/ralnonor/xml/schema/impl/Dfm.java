/*
 * Pairs a bit set of states with the Nfm that gives them meaning. Each advance asks the Nfm for
 * the next state set and wraps it in a new Dfm, or returns null when no state is reached, so null
 * means the name is not allowed at this point. The name, key and wildcard queries each recompute
 * the atoms reachable from the current states through Nfm.getAtoms.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IAtom;
import com.ralnonor.xml.schema.IDfm;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * A run of an Nfm: the set of states that the names fed so far lead to.
 */
class Dfm implements IDfm
{
	Dfm(Nfm nfm, BitSet states)
	{
		fNfm    = nfm;
		fStates = states;
	}


	public boolean isAccepting()
	{
		return fNfm.isFinal(fStates);
	}


	public IDfm advance(String ns, String name)
	{
		return next(fNfm.advance(fStates, ns, name, true));
	}


	public IDfm advance(String name)
	{
		return next(fNfm.advance(fStates, null, name, false));
	}


	private IDfm next(BitSet states)
	{
		return states.isEmpty() ? null : new Dfm(fNfm, states);
	}


	public IAtom getAtom(String name)
	{
		// The one-element array receives the flag that isAny reads; it is ignored here. The first
		// atom whose name matches is returned.
		ArrayList atoms = fNfm.getAtoms(fStates, new boolean[1]);
		for (int i = 0; i < atoms.size(); i++)
			if (((IAtom)atoms.get(i)).getName().equals(name))
				return (IAtom)atoms.get(i);
		return null;
	}


	public String[] getAccepts()
	{
		ArrayList atoms = fNfm.getAtoms(fStates, new boolean[1]);
		// Returns null rather than an empty array when no atom is reachable; getKeys does the
		// same.
		if (atoms.isEmpty())
			return null;

		String[] names = new String[atoms.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((IAtom)atoms.get(i)).getName();
		return names;
	}


	public Object[] getKeys()
	{
		ArrayList atoms = fNfm.getAtoms(fStates, new boolean[1]);
		return atoms.isEmpty() ? null : atoms.toArray();
	}


	public boolean isAny()
	{
		boolean[] any = new boolean[1];
		fNfm.getAtoms(fStates, any);
		return any[0];
	}


	public boolean isEmpty()
	{
		// Asks the whole Nfm, not the current states, so the answer does not change as names are
		// fed.
		return fNfm.isEmpty();
	}


	private Nfm    fNfm;
	private BitSet fStates;
}

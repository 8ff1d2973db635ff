package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IAtom;
import com.ralnonor.xml.schema.IDfm;
import com.ralnonor.xml.schema.IModel;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The nondeterministic machine of a content model. A leaf is one step on its atom, a sequence
 * its parts in order, a choice one of them, an unordered group any of its members in any order,
 * ANY any name, EMPTY no step; minimum and maximum occurrences repeat a part, UNBOUNDED loops it.
 * getDfm() runs the machine by sets of its states.
 */
public class Nfm
{
	public Nfm(IModel model)
	{
		fStart = newState();
		fFinal = build(model, fStart, model.getMinOccurs(), model.getMaxOccurs());
	}


	/**
	 * The machine in its start state, to be advanced one name at a time.
	 */
	public IDfm getDfm()
	{
		BitSet start = new BitSet();
		start.set(fStart);
		return new Dfm(this, closure(start));
	}


	boolean isFinal(BitSet states)
	{
		return states.get(fFinal);
	}


	/**
	 * True when the machine has no step on any name.
	 */
	boolean isEmpty()
	{
		return fNamed == 0;
	}


	/**
	 * The states reached from these on the name; qualified compares namespace and local name,
	 * else the name as written.
	 */
	synchronized BitSet advance(BitSet states, String ns, String name, boolean qualified)
	{
		BitSet next = new BitSet();
		for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1))
			for (int i = 0; i < out(s).size(); i++)
			{
				Step step = (Step)out(s).get(i);
				if (step.fKind == ANYNAME || step.fKind == NAME && matches(step.fAtom, ns, name, qualified))
					next.set(step.fTo);
			}
		return closure(next);
	}


	private static boolean matches(IAtom atom, String ns, String name, boolean qualified)
	{
		if (!qualified)
			return name.equals(atom.getName());
		return (ns == null ? atom.getNamespace() == null : ns.equals(atom.getNamespace()))
			&& name.equals(atom.getLocalName());
	}


	/**
	 * The atoms that these states step on, each once; with anyName, whether one of them takes
	 * any name.
	 */
	synchronized ArrayList getAtoms(BitSet states, boolean[] anyName)
	{
		ArrayList atoms = new ArrayList();
		for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1))
			for (int i = 0; i < out(s).size(); i++)
			{
				Step step = (Step)out(s).get(i);
				if (step.fKind == ANYNAME)
					anyName[0] = true;
				else if (step.fKind == NAME && !atoms.contains(step.fAtom))
					atoms.add(step.fAtom);
			}
		return atoms;
	}


	private synchronized BitSet closure(BitSet states)
	{
		BitSet result = (BitSet)states.clone();
		LinkedList todo = new LinkedList();
		for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1))
			todo.add(Integer.valueOf(s));

		while (!todo.isEmpty())
		{
			int s = ((Integer)todo.removeFirst()).intValue();
			expand(s);
			for (int i = 0; i < out(s).size(); i++)
			{
				Step step = (Step)out(s).get(i);
				if (step.fKind == EPSILON && !result.get(step.fTo))
				{
					result.set(step.fTo);
					todo.add(Integer.valueOf(step.fTo));
				}
			}
		}
		return result;
	}


	private int build(IModel model, int from, int min, int max)
	{
		int at = from;
		for (int i = 0; i < min; i++)
			at = buildOnce(model, at);

		if (max == IModel.UNBOUNDED)
		{
			int loop = newState();
			addStep(at, EPSILON, null, loop);
			addStep(buildOnce(model, loop), EPSILON, null, loop);
			return loop;
		}
		if (max <= min)
			return at;

		int end = newState();
		for (int i = min; i < max; i++)
		{
			addStep(at, EPSILON, null, end);
			at = buildOnce(model, at);
		}
		addStep(at, EPSILON, null, end);
		return end;
	}


	private int buildOnce(IModel model, int from)
	{
		IModel[] contents = model.getContents();
		int to;

		switch (model.getKind())
		{
			case IModel.LEAF:
				to = newState();
				addStep(from, NAME, model.getLeaf(), to);
				return to;

			case IModel.ANY:
				to = newState();
				addStep(from, EPSILON, null, to);
				addStep(to, ANYNAME, null, to);
				return to;

			case IModel.SEQUENCE:
				for (int i = 0; i < contents.length; i++)
					from = build(contents[i], from, contents[i].getMinOccurs(), contents[i].getMaxOccurs());
				return from;

			case IModel.CHOICE:
				to = newState();
				for (int i = 0; i < contents.length; i++)
					addStep(build(contents[i], from, contents[i].getMinOccurs(), contents[i].getMaxOccurs()),
						EPSILON, null, to);
				return to;

			case IModel.UNORDERED:
				Group group = new Group();
				group.fMembers = contents;
				group.fOut = newState();
				addStep(from, EPSILON, null, groupState(group, new BitSet()));
				return group.fOut;

			default:
				// EMPTY and UNKNOWN content take no step
				return from;
		}
	}


	/**
	 * The state of an unordered group after the members in done. Its steps are made when a run
	 * first reaches it, so that only the orders met are built.
	 */
	private int groupState(Group group, BitSet done)
	{
		Integer state = (Integer)group.fStates.get(done);
		if (state == null)
		{
			state = Integer.valueOf(newState());
			group.fStates.put(done, state);
			fPending.put(state, new Object[] { group, done });
		}
		return state.intValue();
	}


	private void expand(int state)
	{
		Object[] pending = (Object[])fPending.remove(Integer.valueOf(state));
		if (pending == null)
			return;

		Group group = (Group)pending[0];
		BitSet done = (BitSet)pending[1];
		boolean complete = true;

		for (int i = 0; i < group.fMembers.length; i++)
			if (!done.get(i))
			{
				IModel member = group.fMembers[i];
				BitSet next = (BitSet)done.clone();
				next.set(i);
				// A member that is left out is not stepped over: the group ends without it.
				int end = build(member, state, Math.max(1, member.getMinOccurs()), member.getMaxOccurs());
				addStep(end, EPSILON, null, groupState(group, next));
				if (member.getMinOccurs() > 0)
					complete = false;
			}

		if (complete)
			addStep(state, EPSILON, null, group.fOut);
	}


	private int newState()
	{
		fOut.add(new ArrayList());
		return fOut.size() - 1;
	}


	private ArrayList out(int state)
	{
		return (ArrayList)fOut.get(state);
	}


	private void addStep(int from, int kind, IAtom atom, int to)
	{
		Step step = new Step();
		step.fKind = kind;
		step.fAtom = atom;
		step.fTo   = to;
		out(from).add(step);
		if (kind != EPSILON)
			fNamed++;
	}


	private static class Step
	{
		public int   fKind;
		public IAtom fAtom;
		public int   fTo;
	}


	private static class Group
	{
		public IModel[] fMembers;
		public int      fOut;
		public HashMap  fStates = new HashMap();
	}


	private static final int EPSILON = 0;
	private static final int NAME    = 1;
	private static final int ANYNAME = 2;

	private ArrayList fOut     = new ArrayList();
	private HashMap   fPending = new HashMap();
	private int       fNamed;
	private int       fStart;
	private int       fFinal;
}

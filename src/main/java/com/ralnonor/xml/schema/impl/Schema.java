/*
 * Holds the declarations of a DTD or of a schema built in code, in one Table per kind, each keyed
 * by namespace and name and also listed in the order added. Every accepted declaration, processing
 * instruction and comment is also appended to one singly linked markup list, which getMarkup,
 * getFirstChild and getRest expose. An entity value is either text or an IExternalEntity, and
 * getGEValue and getPEValue read an external one to text on demand. Errors collect in a list. The
 * getters that only XML Schema would fill return null, zero, UNQUALIFED or an empty list.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.ClassicList;
import com.ralnonor.xml.io.IDocumentReaderFactory;
import com.ralnonor.xml.schema.IAtom;
import com.ralnonor.xml.schema.IAttr;
import com.ralnonor.xml.schema.IAttrGroup;
import com.ralnonor.xml.schema.IComment;
import com.ralnonor.xml.schema.IComplexType;
import com.ralnonor.xml.schema.IElement;
import com.ralnonor.xml.schema.IEntity;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.IGroup;
import com.ralnonor.xml.schema.IIdentityConstraint;
import com.ralnonor.xml.schema.IMarkup;
import com.ralnonor.xml.schema.INotation;
import com.ralnonor.xml.schema.IProcessingInstruction;
import com.ralnonor.xml.schema.ISchema;
import com.ralnonor.xml.schema.ISchemaError;
import com.ralnonor.xml.schema.ISimpleType;
import com.ralnonor.xml.schema.ISubstitutionGroup;
import com.ralnonor.xml.schema.QName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A schema read from a DTD or built in code. Declarations are kept per kind by namespace and
 * name; the first declaration of a name binds and later ones are refused. What only XML Schema
 * declares answers as a schema that declares none.
 */
public class Schema implements ISchema
{
	public Schema(boolean dtd, IDocumentReaderFactory factory)
	{
		// fDTD alone decides isDTD and isXMLSchema, which always answer opposite values.
		fDTD     = dtd;
		fFactory = factory;
	}


	public boolean isDTD()
	{
		return fDTD;
	}


	public boolean isXMLSchema()
	{
		return !fDTD;
	}


	// IMarkup

	public int getKind()
	{
		return SCHEMA;
	}


	public String getComment()
	{
		return null;
	}


	public String getId()
	{
		return null;
	}


	/**
	 * Every declaration, processing instruction and comment in the order added; null when none.
	 */
	public ClassicList getMarkup()
	{
		// This is the head cell of the live markup list, not a copy, and it stays null until the
		// first declaration, PI or comment is added.
		return fMarkup;
	}


	public IMarkup getFirstChild()
	{
		return fMarkup == null ? null : (IMarkup)fMarkup.getFirst();
	}


	public ClassicList getRest()
	{
		return fMarkup == null ? null : fMarkup.getRest();
	}


	public boolean isResolved()
	{
		return true;
	}


	// Declarations by namespace and name

	public IElement getElement(String elementname)
	{
		// Looks up with a null namespace, so it finds only declarations that carry none.
		return getElement(null, elementname);
	}


	public IElement getElement(String namespace, String elementname)
	{
		// Declarations with a namespace are keyed by their local name (see add), so a namespaced
		// lookup must pass the local part, not a prefixed name.
		return (IElement)fElements.get(namespace, elementname);
	}


	public IAttr getAttr(String namespace, String name)
	{
		return (IAttr)fAttrs.get(namespace, name);
	}


	public ISimpleType getSimpleType(String namespace, String typename)
	{
		ISimpleType type = (ISimpleType)fSimpleTypes.get(namespace, typename);
		// A type declared under the XML Schema namespace wins; only when none is declared does the
		// shared built-in of that local name answer, and that may still be null.
		if (type == null && XS_NAMESPACE.equals(namespace))
			type = SimpleType.getBuiltIn(typename);
		return type;
	}


	public IComplexType getComplexType(String namespace, String typename)
	{
		return (IComplexType)fComplexTypes.get(namespace, typename);
	}


	public IAttrGroup getAttrGroup(String namespace, String elementname)
	{
		return (IAttrGroup)fAttrGroups.get(namespace, elementname);
	}


	public IGroup getGroup(String namespace, String elementname)
	{
		return (IGroup)fGroups.get(namespace, elementname);
	}


	public IIdentityConstraint getIdentityConstraint(String namespace, String elementname)
	{
		return (IIdentityConstraint)fConstraints.get(namespace, elementname);
	}


	public List getElements()
	{
		// These lists are the tables' own, so changing them bypasses the duplicate check and the
		// markup list.
		return fElements.fList;
	}


	public List getAttrs()
	{
		return fAttrs.fList;
	}


	public List getSimpleTypes()
	{
		return fSimpleTypes.fList;
	}


	public List getComplexTypes()
	{
		return fComplexTypes.fList;
	}


	public List getAttrGroups()
	{
		return fAttrGroups.fList;
	}


	public List getGroups()
	{
		return fGroups.fList;
	}


	public List getIdentityConstraints()
	{
		return fConstraints.fList;
	}


	public boolean addElement(IElement decl)
	{
		// Each add method returns false and changes nothing when a declaration of the same kind
		// already has that key; the first one stays bound.
		return add(fElements, decl);
	}


	public boolean addAttr(IAttr decl)
	{
		return add(fAttrs, decl);
	}


	public boolean addSimpleType(ISimpleType decl)
	{
		return add(fSimpleTypes, decl);
	}


	public boolean addComplexType(IComplexType decl)
	{
		return add(fComplexTypes, decl);
	}


	public boolean addAttrGroup(IAttrGroup decl)
	{
		return add(fAttrGroups, decl);
	}


	public boolean addGroup(IGroup decl)
	{
		return add(fGroups, decl);
	}


	public boolean addIdentityConstraint(IIdentityConstraint decl)
	{
		return add(fConstraints, decl);
	}


	// Entities and notations

	public boolean addGE(String name, String value)
	{
		return add(fGEs, new Entity(name, value, null));
	}


	public boolean addExternalGE(String name, String systemid, String publicid, String notation,
	                             IExternalEntity extent)
	{
		// The value stored is whatever extent.getEntity returns for the two ids, and textOf reads
		// it later; the notation becomes the entity's NData.
		return add(fGEs, new Entity(name, extent.getEntity(publicid, systemid), notation));
	}


	public boolean addExternalGE(String name, String systemid, String publicid, IExternalEntity extent)
	{
		return addExternalGE(name, systemid, publicid, null, extent);
	}


	public boolean addPE(String name, String value)
	{
		return add(fPEs, new Entity(name, value, null));
	}


	public boolean addExternalPE(String name, String systemid, String publicid, IExternalEntity extent)
	{
		// Parameter entities have their own table, so a general entity and a parameter entity may
		// share a name.
		return add(fPEs, new Entity(name, extent.getEntity(publicid, systemid), null));
	}


	public IEntity getGE(String name)
	{
		// Entities are built with no namespace, so the key under a null namespace is the name as
		// written.
		return (IEntity)fGEs.get(null, name);
	}


	/**
	 * The value of a parameter entity: its text, or its IExternalEntity; null when undeclared.
	 */
	public Object getPE(String name)
	{
		// Unlike getPEValue, this does not read an external entity, so it never throws.
		IEntity pe = (IEntity)fPEs.get(null, name);
		return pe == null ? null : pe.getValue();
	}


	public String getGEValue(String name) throws IOException
	{
		return textOf(getGE(name));
	}


	public String getPEValue(String name) throws IOException
	{
		return textOf((IEntity)fPEs.get(null, name));
	}


	private String textOf(IEntity entity) throws IOException
	{
		if (entity == null)
			return null;
		Object value = entity.getValue();
		// An external value is read through getStringContents, which may throw IOException; any
		// other value is cast to String.
		return value instanceof IExternalEntity ?
			((IExternalEntity)value).getStringContents() : (String)value;
	}


	/**
	 * The general entities.
	 */
	public IEntity[] getEntities()
	{
		// A fresh array on each call, so changing it leaves the table alone.
		return (IEntity[])fGEs.fList.toArray(new IEntity[fGEs.fList.size()]);
	}


	public boolean addNotation(INotation notation)
	{
		return add(fNotations, notation);
	}


	public INotation getNotation(String name)
	{
		return (INotation)fNotations.get(null, name);
	}


	public INotation[] getNotations()
	{
		return (INotation[])fNotations.fList.toArray(new INotation[fNotations.fList.size()]);
	}


	public boolean addPI(String target, String value)
	{
		// Processing instructions go only to the markup list, with no table, so repeats are never
		// refused.
		addMarkup(new PI(target, value));
		return true;
	}


	public boolean addComment(IComment comment)
	{
		addMarkup(comment);
		return true;
	}


	// Errors

	public void addError(ISchemaError error)
	{
		fErrors.add(error);
	}


	public ISchemaError[] getErrors()
	{
		// A copy, whereas getErrorList returns the live list that addError appends to.
		return (ISchemaError[])fErrors.toArray(new ISchemaError[fErrors.size()]);
	}


	public List getErrorList()
	{
		return fErrors;
	}


	// XML Schema alone

	public String getTargetNamespace()
	{
		// From here down, each method answers as a schema with no XML Schema content: no target
		// namespace, no other schemas, zero defaults and no substitution groups.
		return null;
	}


	public ISchema getSchemaForNamespace(String uri)
	{
		return null;
	}


	public boolean getElementFormDefault()
	{
		return UNQUALIFED;
	}


	public boolean getAttributeFormDefault()
	{
		return UNQUALIFED;
	}


	public int getBlockDefault()
	{
		return 0;
	}


	public int getFinalDefault()
	{
		return 0;
	}


	public ISubstitutionGroup getSubstitutionGroup(String namespace, String elementname)
	{
		return null;
	}


	public List getSubstitutionGroups()
	{
		return Collections.EMPTY_LIST;
	}


	public IElement getXmlDecl()
	{
		return null;
	}


	public IElement getJspTag(String name)
	{
		return null;
	}


	private boolean add(Table table, IAtom decl)
	{
		// A name without a namespace is kept as written, one with a namespace by its local part.
		String name = decl.getNamespace() == null ? decl.getName() : decl.getLocalName();
		// For example, a declaration with namespace n and local name x is keyed (n, x), while one
		// with no namespace and name a:b is keyed (null, a:b).
		QName key = new QName(decl.getNamespace(), name);
		// A refused duplicate is added nowhere, so each table list and the markup hold only first
		// declarations.
		if (table.fMap.containsKey(key))
			return false;

		table.fMap.put(key, decl);
		table.fList.add(decl);
		addMarkup(decl);
		return true;
	}


	private void addMarkup(IMarkup markup)
	{
		// fLast points at the tail cell, so appending takes one step instead of a walk; when the
		// list is empty, the new cell becomes the head as well.
		ClassicList cell = new ClassicList(markup, null);
		if (fMarkup == null)
			fMarkup = cell;
		else
			fLast.rest = cell;
		fLast = cell;
	}


	/**
	 * The declarations of one kind, by key and in the order added.
	 */
	private static class Table
	{
		public Object get(String namespace, String name)
		{
			// QName keeps a null namespace apart from an empty one, as SmallTypesTest asserts, so
			// the two are different keys.
			return fMap.get(new QName(namespace, name));
		}

		public HashMap   fMap  = new HashMap();
		public ArrayList fList = new ArrayList();
	}


	/**
	 * A general or parameter entity whose value is a String or an IExternalEntity, and whose NData
	 * is the notation name, or null when there is none.
	 */
	private static class Entity extends Atom implements IEntity
	{
		public Entity(String name, Object value, String ndata)
		{
			super(ENTITYDECL, name, null, null);
			fValue = value;
			fNData = ndata;
		}

		public Object getValue()
		{
			return fValue;
		}

		public String getNData()
		{
			return fNData;
		}

		private Object fValue;
		private String fNData;
	}


	private static class PI extends Atom implements IProcessingInstruction
	{
		public PI(String target, String body)
		{
			super(PIDECL, target, null, null);
			fBody = body;
		}

		public String getTarget()
		{
			// The target is stored as the atom's name, so a PI reports it through both getName and
			// getTarget.
			return getName();
		}

		public String getBody()
		{
			return fBody;
		}

		private String fBody;
	}


	private boolean                fDTD;
	private IDocumentReaderFactory fFactory;
	private Table                  fElements     = new Table();
	private Table                  fAttrs        = new Table();
	private Table                  fSimpleTypes  = new Table();
	private Table                  fComplexTypes = new Table();
	private Table                  fAttrGroups   = new Table();
	private Table                  fGroups       = new Table();
	private Table                  fConstraints  = new Table();
	private Table                  fGEs          = new Table();
	private Table                  fPEs          = new Table();
	private Table                  fNotations    = new Table();
	private ArrayList              fErrors       = new ArrayList();
	/**
	 * Head and tail of the markup list; both stay null until addMarkup first runs.
	 */
	private ClassicList            fMarkup;
	private ClassicList            fLast;
}

/*
 * Turns the first command-line argument into a file: URL and has DTDParser read it as a top-level
 * external entity, with no public id and no parent. It then prints declared elements, entities,
 * notations and schema errors, in that order, one line each. Each element line is built by
 * content(), which recurses through model() for nested groups. After it come indented ATTR lines
 * that attr() builds from the element's attribute model. With no argument, args[0] throws
 * ArrayIndexOutOfBoundsException before anything is parsed.
 */
import com.ralnonor.xml.io.DefaultDocumentReaderFactory;
import com.ralnonor.xml.io.ExternalEntity;
import com.ralnonor.xml.parsers.DTDParser;
import com.ralnonor.xml.schema.IAttr;
import com.ralnonor.xml.schema.IComplexType;
import com.ralnonor.xml.schema.IElement;
import com.ralnonor.xml.schema.IEntity;
import com.ralnonor.xml.schema.IEnumFacet;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.IModel;
import com.ralnonor.xml.schema.INotation;
import com.ralnonor.xml.schema.ISchema;
import com.ralnonor.xml.schema.ISchemaError;
import com.ralnonor.xml.schema.ISimpleType;

import java.io.File;
import java.util.Iterator;

/**
 * Parses the DTD file named on the command line and prints what it declares.
 */
public class DtdInfo
{
	public static void main(String[] args) throws Exception
	{
		// File.toURI gives an absolute file: URL, so a relative path on the command line is
		// resolved against the working directory.
		String url = new File(args[0]).toURI().toURL().toString();
		ISchema schema = new DTDParser().parseExternal(
			new ExternalEntity(null, url, null, DefaultDocumentReaderFactory.getFactory()));

		for (Iterator i = schema.getElements().iterator(); i.hasNext();)
		{
			IElement element = (IElement)i.next();
			IComplexType type = element.getComplexType();
			System.out.println("ELEMENT " + element.getName() + " " + content(element));
			// An element with no complex type, or whose attribute model is not a group
			// (getContents is null for any other kind), gets no ATTR lines; both checks also keep
			// the loop below from dereferencing null.
			if (type == null || type.getAttributeModel().getContents() == null)
				continue;
			// Every child of the attribute group must be a model whose leaf is an IAttr, or the
			// cast in the loop throws ClassCastException.
			IModel[] attrs = type.getAttributeModel().getContents();
			for (int j = 0; j < attrs.length; j++)
				System.out.println("  ATTR " + attr((IAttr)attrs[j].getLeaf()));
		}

		IEntity[] entities = schema.getEntities();
		for (int i = 0; i < entities.length; i++)
		{
			Object value = entities[i].getValue();
			// An external entity prints its system id as written, not resolved; any other value
			// prints its toString in quotes. NDATA and its name are added only when getNData is
			// non-null.
			System.out.println("ENTITY " + entities[i].getName() + " " + (value instanceof IExternalEntity ?
				"SYSTEM " + ((IExternalEntity)value).getSystemId() : "\"" + value + "\"")
				+ (entities[i].getNData() == null ? "" : " NDATA " + entities[i].getNData()));
		}

		INotation[] notations = schema.getNotations();
		for (int i = 0; i < notations.length; i++)
			System.out.println("NOTATION " + notations[i].getName() + " PUBLIC " + notations[i].getPublic()
				+ " SYSTEM " + notations[i].getSystem());

		ISchemaError[] errors = schema.getErrors();
		for (int i = 0; i < errors.length; i++)
			System.out.println("ERROR line " + errors[i].getLineNumber() + ": " + errors[i].getMessage());
	}


	private static String content(IElement element)
	{
		IComplexType type = element.getComplexType();
		// The undeclared test comes before any use of type, which every later test dereferences.
		if (element.isUndefined())
			return "(undeclared)";
		if (type.isEmpty())
			return "EMPTY";
		if (type.isAny())
			return "ANY";
		// Content that is neither EMPTY nor ANY but whose element model has kind EMPTY has no
		// child elements, so it prints as text only.
		if (type.getElementModel().getKind() == IModel.EMPTY)
			return "(#PCDATA)";
		return (type.isMixed() ? "mixed " : "") + model(type.getElementModel());
	}


	private static String model(IModel model)
	{
		String text;
		// A leaf prints its atom's name, a group joins its children's renderings with its operator
		// inside parentheses, and any other kind prints (unknown). Example: a sequence of leaf a
		// and a choice of b and c with min 0 and max unbounded gives (a,(b|c)*).
		if (model.getKind() == IModel.LEAF)
			text = model.getLeaf().getName();
		else if (model.getContents() == null)
			text = "(unknown)";
		else
		{
			IModel[] contents = model.getContents();
			StringBuffer sb = new StringBuffer("(");
			for (int i = 0; i < contents.length; i++)
				sb.append(i == 0 ? "" : model.getOperator()).append(model(contents[i]));
			text = sb.append(')').toString();
		}
		return model.getQualifier() == null ? text : text + model.getQualifier();
	}


	private static String attr(IAttr attr)
	{
		ISimpleType type = attr.getSimpleType();
		// A type with a base type prints the base's name; otherwise it prints its own name.
		String text = attr.getName() + " " + (type.getBaseType() == null ? type.getName() : type.getBaseType().getName());
		if (type.getFacets().length > 0)
		{
			// Only the first facet is read, and it must be an IEnumFacet; its values print in
			// order as (a|b|c).
			String[] values = ((IEnumFacet)type.getFacets()[0]).getEnum();
			text += " (" + String.join("|", values) + ")";
		}
		// #REQUIRED wins over any stored default, and a null default means #IMPLIED. Otherwise the
		// default is quoted, with #FIXED before it when the flag is set; example: fixed default
		// 1.0 gives #FIXED "1.0".
		if (attr.isRequired())
			return text + " #REQUIRED";
		if (attr.getDefault() == null)
			return text + " #IMPLIED";
		return text + (attr.isFixed() ? " #FIXED" : "") + " \"" + attr.getDefault() + "\"";
	}
}

package com.ralnonor.xml.schema;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
An interface to a schema: an XML 1.0 DTD or an XML Schema.
 */

public interface ISchema extends IMarkup {
    
    /**
     * The same four URIs appear under the same names in SchemaConstants, and XS_NAMESPACE equals
     * IAtom.XML_SCHEMA_NS. Because ISchema extends IMarkup, implementing classes see these fields
     * by their simple names.
     */
    public static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    /**
     * This is a document location, as distinct from the namespace name above. A namespace name is
     * only an identifier and need not resolve to a document, so fetch schema text from this
     * location, not from the namespace URI.
     */
    public static final String XS_LOCATION = "http://www.w3.org/2001/XMLSchema.xsd";
    /**
     * Namespace of instance attributes such as xsi:type, xsi:nil and xsi:schemaLocation. The value
     * of xsi:schemaLocation is a whitespace-separated list of namespace and location pairs.
     */
    public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";		
    /**
     * The xml prefix is bound to this URI by the Namespaces in XML rules and is never declared in
     * a document. Lookups of xml:lang or xml:space must therefore use this constant, since no
     * namespace attribute will supply it.
     */
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    
    /**
@return Returns true, if DTD
     */
    
    public boolean isDTD();
    
    /**
@return Returns true, if XML Schema
     */
    
    public boolean isXMLSchema();
    
    /**
@return Returns targetNamespace
     */
    
    public String getTargetNamespace();
    
    /**
	Returns the external schema for a given namespace, if any.
	@param uri namespace
	@return ISchema, if any; null if none
     */
    
    public ISchema getSchemaForNamespace(String uri);
    
    /**
@return Returns elementFormDefault
     */
    
    public boolean getElementFormDefault();
    
    /**
@return Returns attributeFormDefault
     */
    
    public boolean getAttributeFormDefault();
    
    /**
	1	restriction
	2	extension
	4	substitution
@return Returns blockDefault
     */
    
    public int getBlockDefault();
    
    /**
@return Returns finalDefault
     */
    
    public int getFinalDefault();
    
    
    /**
     * Values of getElementFormDefault(), getAttributeFormDefault() and IElement.getForm(): true
     * means qualified. XML Schema defaults both form attributes to unqualified, so an absent
     * attribute maps to false. The constant UNQUALIFED keeps its spelling as declared.
     */
    public static final boolean QUALIFIED = true;
    public static final boolean UNQUALIFED = false;
    
    /**
     * Bit flags for getBlockDefault() and getFinalDefault(), combined with OR. For example,
     * blockDefault="restriction extension" gives 1 | 2 = 3, and all three flags give 7. Test a
     * flag with (mask & RESTRICTION) != 0, not ==, because a mask may hold several bits.
     * IComplexType numbers EXTENSION and RESTRICTION the other way round, and ISimpleType uses 4
     * for RESTRICTION, so keep each mask with the constants of its own interface.
     */
    public static final int RESTRICTION = 1;
    public static final int EXTENSION = 2;
    /**
     * In XML Schema, substitution applies to block and blockDefault only. finalDefault takes
     * extension, restriction, list and union.
     */
    public static final int SUBSTITUTION = 4;
    
    
    /**
	Returns the element for a non-namespace-qualified name
	or null if not found.
	@param elementname name
	@return IElement 
     */
    
    public IElement getElement(String elementname);
    
    /**
	Returns the element for a qualified name
	or null if not found.
	@param namespace namespace
	@param elementname local name
	@return IElement 
     */
    
    public IElement getElement(String namespace, String elementname);
    
    /**
	Returns the attribute for a qualified name
	or null if not found.
	@param namespace namespace
	@param name local name
	@return IAttr 
     */
    
    public IAttr getAttr(String namespace, String name);
    
    
    
    /**
	Returns the simple type for a qualified name
	or null if not found.
	@param namespace namespace
	@param typename local name
	@return ISimpleType 
     */
    
    public ISimpleType getSimpleType(String namespace, String typename);
    
    /**
	Returns the complex type for a qualified name
	or null if not found.
	@param namespace namespace
	@param typename local name
	@return IComplexType 
     */
    
    public IComplexType getComplexType(String namespace, String typename);
    
    /**
	Returns the attribute group for a qualified name
	or null if not found.
	@param namespace namespace
	@param elementname local name
	@return IAttrGroup 
     */
    
    public IAttrGroup getAttrGroup(String namespace, String elementname);
    
    /**
	Returns the model group for a qualified name
	or null if not found.
	@param namespace namespace
    @param elementname local name
	@return IGroup group definition
     */
    
    public IGroup getGroup(String namespace, String elementname);
    
    /**
	Returns the substitution group for a qualified name
	or null if not found.
	@param namespace namespace
    @param elementname local name
	@return ISubstitutionGroup substitution group definition
     */
    
    public ISubstitutionGroup getSubstitutionGroup(String namespace, String elementname);
    
    /**
	Returns the identity constraint for a qualified name
	or null if not found.
	@param namespace namespace
    @param elementname local name
	@return IIdentityConstraint identity constraint definition
     */
    
    public IIdentityConstraint getIdentityConstraint(String namespace, String elementname);
    
    
    /**
	Returns the value of a general entity
    or null if not found.
	@param name ge name
	@return String value of entity
     */
    
    public String getGEValue(String name) throws IOException, MalformedURLException;
    
    /**
	Returns the value of a parameter entity.
	@param name pe name
	@return String value of the parameter entity
     */
    
    public String getPEValue(String name) throws IOException, MalformedURLException;
    
    /**
	Returns the declaration of a general entity.
	@param name entity name
	@return IEntity the entity, internal or external
     */
    
    public IEntity getGE(String name);
    
    /**
	Returns the declaration of a parameter entity.
	@param name pe name
	@return Object the parameter entity
     */
    
    public Object getPE(String name);
    
    /**
	Returns the declaration of a notation.
	@param name notation name
	@return INotation the declaration, if any, or null if not present.
     */
    
    public INotation getNotation(String name);
    
    
    // Element lists
    
    /**
	Returns a List of element(s), if any
	@return List of xsd:element ::= IElement 
     */
    
    public List getElements();
    
    /**
	Returns a List of attribute(s), if any
	@return List of xsd:attribute ::= IAttr 
     */
    
    public List getAttrs();
    
    /**
	Returns a List of simpleType(s), if any
	@return List of xsd:simpleType ::= ISimpleType 
     */
    
    public List getSimpleTypes();
    
    /**
	Returns a List of complexType(s), if any
	@return List of xsd:complexType ::= IComplexType 
     */
    
    public List getComplexTypes();
    
    /**
	Returns a List of attributeGroup(s), if any
	@return List of xsd:attributeGroup ::= IAttrGroup 
     */
    
    public List getAttrGroups();
    
    /**
	Returns a List of model group(s), if any
	@return List of xsd:group ::= IGroup 
     */
    
    public List getGroups();
    
    /**
	Returns a List of identity constraint(s), if any
	@return List of IIdentityConstraint
     */
    
    public List getIdentityConstraints();
    
    /**
	Returns a List of substitution group(s), if any
	@return List of ISubstitutionGroup
     */
    
    public List getSubstitutionGroups();
    
    /**
	Returns the entities
	@return IEntity[] entities
     */
    
    public IEntity[] getEntities();
    
    /**
	Returns the notations
	@return INotation[] notations
     */
    
    public INotation[] getNotations();
    
    
    /**
	Adds a declaration for
	@param decl element definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addElement(IElement decl);
    
    /**
	Adds a declaration for
	@param decl attribute definition
	@return boolean true, if ok; false, if collision
     */
    public boolean addAttr(IAttr decl);
    
    /**
	Adds a declaration for
	@param decl simpletype definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addSimpleType(ISimpleType decl); 
    
    /**
	Adds a declaration for
	@param decl complexType definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addComplexType(IComplexType decl);
    
    /**
	Adds a declaration for
	@param decl attribute group definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addAttrGroup(IAttrGroup decl);
    
    /**
	Adds a declaration for
	@param decl group definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addGroup(IGroup decl);
    
    
    
    /**
	Adds a declaration for
	@param decl identityConstraint definition
	@return boolean true, if ok; false, if collision
     */
    
    public boolean addIdentityConstraint(IIdentityConstraint decl);

    
    
    /**
	addGE adds a GE entity
	@param name
	@param value
    @return boolean
    */

    public boolean addGE(String name, String value);
    
    /**
	addExternalGE adds an external GE entity
	@param name
    @param systemid
    @param publicid
    @param notation
    @param extent
    @return boolean
    */

    public boolean addExternalGE(String name, String systemid, String publicid, String notation, IExternalEntity extent);    
    
    /**
	addExternalGE adds an external GE entity
	@param name
    @param systemid
    @param publicid
    @param extent
    @return boolean
    */

    public boolean addExternalGE(String name, String systemid, String publicid, IExternalEntity extent);    

    
    /**
	addPE adds a PE entity
	@param name
	@param value
    @return boolean
    */

    public boolean addPE(String name, String value);
    
    /**
	addExternalPE adds an external PE entity
	@param name
    @param systemid
    @param publicid
    @param extent
    @return boolean
    */

    public boolean addExternalPE(String name, String systemid, String publicid, IExternalEntity extent);    
    
    /**
	addNotation adds a notation
	@param notation
    @return boolean
    */

    public boolean addNotation(INotation notation);    
    
    /**
	addPI adds a processing instruction
	@param target
    @param value, the body of the processing instruction
    @return boolean
    */

    public boolean addPI(String target, String value);    
    
    /**
	addComment adds a comment
	@param comment
    @return boolean
    */

    public boolean addComment(IComment comment);    
        
    /**
    @return ISchemaError[], errors encountered
     */
    
    
    public ISchemaError[] getErrors();
    
    /**
    @return List list of errors
     */
    
    public List getErrorList();
    
    /**
	@param error a detected error
     */
    
    public void addError(ISchemaError error);

    /**
@return IElement implicit <xml> element, may be null
     */
    
    public IElement getXmlDecl();
    
    /**
	@param name local name of JSP tag
	@return IElement implicit <jsp: element, if it exists, null otherwise
     */
    
    public IElement getJspTag(String name);      
    
	   
}

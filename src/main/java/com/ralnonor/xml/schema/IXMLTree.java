package com.ralnonor.xml.schema;

/**
IXMLTree
</P> 
 */
public interface IXMLTree {

    // Ids
    
    public static final int NOT_FOUND = -1;
    /**
     * Node type codes returned by getType(int). EMPTY_ELEMENT takes the first code after
     * INCLUDE (14).
     */
    public static final int ELEMENT = 0;
    public static final int END_TAG = 1;
    public static final int EMPTY_ELEMENT = 15;
    public static final int TEXT = 2;
    public static final int CDATA = 3;	
    public static final int COMMENT = 4;
    public static final int XML = 5;
    public static final int PI = 6;
    public static final int DOCTYPE = 7;		
    public static final int JSP = 8;
    public static final int JSP_DECL = 9;
    public static final int GENTITY_DECL = 10;		
    public static final int PENTITY_DECL = 11;		    

    /**
     * DTD node types continue the numbering after PENTITY_DECL (11).
     */
    public static final int ELEMENT_DECL = 12;		
    public static final int ATTLIST_DECL = 13;		
    public static final int INCLUDE = 14;		    
	
	// Tags
    
    public static final int ELEMENT_OTHER = 0;	
    /**
     * Tag codes within an element node. ELEMENT_OTHER (0) covers anything not named here.
     */
    public static final int ELEMENT_NAME = 1;		
    public static final int ATTRIBUTE_NAME = 2;
    public static final int ATTRIBUTE_VALUE = 3;	

    public static final int TEXT_OTHER = 0;
    public static final int ENTITY_REF = 1;
	
    /**
     * Tag codes inside a DOCTYPE node. The tag groups reuse small values, so a tag code has
     * meaning only together with its node type. For example, 1 is ELEMENT_NAME inside an element
     * but ROOT inside a DOCTYPE.
     */
    public static final int DOCTYPE_OTHER = 0;
    public static final int ROOT = 1;
    public static final int PUBSYS = 2;
    public static final int PUBID = 3;
	  public static final int SYSID = 4;
    public static final int BRACKET = 5;
	  public static final int DTD_TAG = 6;
    public static final int PARAM_REF = 7;	  
	
	
    /**
	Returns the node at the given offset.
	@param columnOrRow offset value
	@return int index
	*/
    
    public int whereIs(int columnOrRow);
    
    /**
	Returns the top-level element node
	@return int index
	 */
	
	public int getRoot();
	/**
	Returns the first child of a node.
	@param node
	@return int index
	 */
	
	public int getFirstChild(int node);
	
	/**
	Returns the next sibling of this node if exists.
	@param node
	@return int node
	 */
	
	public int getNextSibling(int node);
    
    /**
	Returns the parent of a node.
	@param node
	@return int node
	 */
	
	public int getParent(int node);
    
    /**
	Returns the XML declaration node.
	@return int node
	 */
	
	public int getXml();
    
    /**
	Returns the DOCTYPE node.
	@return int node
	 */
	
	public int getDoctype();
    
    /**
	Returns the offset in characters of this node. 
	@param node
	@return int offset
	 */
	
	public int getOffset(int node);
    
    /**
	Returns the length of this node. 
	@param node
	@return int length
	 */
	
	public int getLength(int node);

    /**
	Returns type of node (tag/characters/..). 
	@param node
	@return int type (element, text,..)
	 */
	
	public int getType(int node);
    
    /**
	Returns the end tag for a start tag.
	@param node
	@return int another node
	 */
	
	public int getEndTag(int node);
    
    /**
	Returns the element name of a node. 
	@param node
	@return String name
	 */
	
	public String getElementName(int node);
    
    /**
	Returns the prefix of a name. 
	@param node name
	@return String prefix
	 */
	
	public String getPrefix(String node);
    
    /**
	Returns the local name of a name. 
	@param node name
	@return String local name
	 */
	
	public String getLocalName(String node);
    
    /**
	@param node
	@param namespace
	@return String namespace
	 */
	
	public String getNamespace(int node, String namespace);
    
    
    /**
	Returns the attribute names of a node.
	@param node
	@return String[] names
	 */
	
	public String[] getAttrNames(int node);
    
    /**
	Returns all attributes of a node.
	@param node
	@return String[] attributes
	 */
	
	public String[] getAllAttrs(int node);

    /**
@return String[] attrs, or null
	*/
	
	public String[] getAttrs(int node);
    
    /**
	@param node
	@return String[] namespace attrs
	 */
	
	public String[] getNamespaceAttrs(int node);

    /**
	Returns the contents of a node.
	@param node
 	@return String
	*/
	
	public String getContents(int node);
    
    /**
	Returns the DTD location, or null
	@return String systemid or null
	*/
	
	public String getDTDLocation();
    
    /**
	Returns the schema locations of a node
	@return String[] pairs or null
	*/
	
	public String[] getSchemaLocation(int node);
    
	/**
	Returns schema for given node, if any, null if none
	@return ISchema schema
	 */
	
	public ISchema getSchema(int node);
    
    
	/**
     Returns schema for given node and namespace, if any, null if none
	@return ISchema schema
	 */
	
	public ISchema getSchema(int node, String namespace);

}

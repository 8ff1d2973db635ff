package com.ralnonor.xml.schema;

import com.ralnonor.xml.io.IDocumentReaderFactory;

import java.io.IOException;

/**
IExternalEntity - resource representing an external entity.
 */

public interface IExternalEntity {
	
	/**
	Returns the text of this whole entity as a String.
	@return String the string from the entity
	@exception IOException invalid input stream
	 */
	
	public String getStringContents() throws IOException;
	
	/**
	Appends the text of this whole entity to a StringBuffer.
	@param str StringBuffer receiving the text
	@exception IOException invalid input stream
	 */
	
	public void getContents(StringBuffer str) throws IOException;

	/**
	Returns the text of this whole entity as a character array.
	@return char[] the character array
	@exception IOException invalid input stream
	 */
	
	public char[] getContents() throws IOException;

	/**
	Returns the public identifier of this external entity, or null
	if not specified.
	@return String the public id in this object
	 */
	
	public String getPublicId();
	
	/**
	Returns the system identifier of this external entity, or null
	if not specified. Aka system literal.
	@return String the system id in this object
	 */
	
	public String getSystemId();
	
	/**
	Returns the absolute url of this external entity, or null
	if not absolutized. 
	@return String the absolute url
	@exception UnknownPublicIdentifierException public id not found
	 */

	public String getAbsUrl() throws UnknownPublicIdentifierException;

	/**
	Returns document factory from which this was initiated
	@return IDocumentReaderFactory parent factory
	 */
	
	public IDocumentReaderFactory getFactory();

	/**
	Returns external entity for the given public id and system id
	@param publicId - public id or null
	@param systemId - system id or null
	@return IExternalEntity subordinate entity
	 */
	
	public IExternalEntity getEntity(String publicId, String systemId);

	/**
	Returns external entity that has been used to create this one or null if this is the top parent
	@return IExternalEntity parent
	 */
	
	public IExternalEntity getParent();
	
}

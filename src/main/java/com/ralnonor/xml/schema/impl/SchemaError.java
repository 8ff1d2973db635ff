/*
 * A fixed record of one error found while reading a schema: the message, the external entity it
 * came from, the offending line's text and its position, all set at construction with no setters.
 */
package com.ralnonor.xml.schema.impl;

import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.ISchemaError;

/**
 * An error found while a schema was read.
 */
public class SchemaError implements ISchemaError
{
	public SchemaError(String message, IExternalEntity entity, String line, int offset, int length,
	                   int lineNumber, int lineOffset)
	{
		fMessage    = message;
		fEntity     = entity;
		fLine       = line;
		fOffset     = offset;
		fLength     = length;
		fLineNumber = lineNumber;
		fLineOffset = lineOffset;
	}


	public String getMessage()
	{
		return fMessage;
	}


	public IExternalEntity getExternalEntity()
	{
		return fEntity;
	}


	public String getLine()
	{
		return fLine;
	}


	public int getOffset()
	{
		return fOffset;
	}


	public int getLength()
	{
		return fLength;
	}


	public int getLineNumber()
	{
		return fLineNumber;
	}


	public int getLineOffset()
	{
		return fLineOffset;
	}


	public int getSeverity()
	{
		// Every instance reports ERROR; this class has no warning severity.
		return ERROR;
	}


	public String toString()
	{
		// Formats as systemId:lineNumber: message, for example x.dtd:12: bad name; with no entity,
		// the system id prints as null.
		return (fEntity == null ? null : fEntity.getSystemId()) + ":" + fLineNumber + ": " + fMessage;
	}


	private String          fMessage;
	private IExternalEntity fEntity;
	private String          fLine;
	private int             fOffset;
	private int             fLength;
	private int             fLineNumber;
	private int             fLineOffset;
}

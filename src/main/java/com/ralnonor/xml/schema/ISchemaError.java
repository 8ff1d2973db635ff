package com.ralnonor.xml.schema;

/**
Interface to errors found in a schema or document
*/

public interface ISchemaError {

	/**
	 * Severity codes returned by getSeverity(). A larger value is more severe, so severity >=
	 * ERROR selects both errors and fatal errors, and severity == INFO selects messages that are
	 * not problems.
	 */
	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int FATAL_ERROR = 3;

	/**
	@return String message 
	 */
	
	public String getMessage();

	/**
	@return IExternalEntity containing the error
	 */
	
	public IExternalEntity getExternalEntity();

	/**
	@return String the line containing the error
	 */
	
	public String getLine();

	/**
	@return int offset within this external (normally the first character
    of the offending tag) 
	 */
	
	public int getOffset();

	/**
	@return int length within this external
	 */
	
	public int getLength();

	/**
	@return int line number within this external (normally the first character
    of the offending tag) 
	 */
	
	public int getLineNumber();

	/**
	@return int offset within the line (normally the first character
    of the offending tag) 
	 */
	
	public int getLineOffset();

	/**
	@return int one of the above severity 
	 */
	
	public int getSeverity();

	/**
	@return String formatted error
	 */
	
	public String toString();

}

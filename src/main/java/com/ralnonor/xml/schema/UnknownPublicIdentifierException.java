package com.ralnonor.xml.schema;

import java.io.IOException;

/**
Thrown when a public identifier cannot be resolved.
 */

public class UnknownPublicIdentifierException extends IOException {
	
	/**
	 * Subclass of IOException, so catching IOException also catches this.
	 * IExternalEntity.getAbsUrl() declares it.
	 */
	public  UnknownPublicIdentifierException(String string) {
		super(string);
	}

}

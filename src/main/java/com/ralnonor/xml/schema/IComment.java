package com.ralnonor.xml.schema;

/**
An interface to an SGML/XML comment.
 */

public interface IComment extends IMarkup {

}

package com.ralnonor.xml.parsers;

/**
 * Asked by Lexer to expand an entity reference; returns true when it took the reference, for
 * instance by pushing the entity's text with Lexer.pushBuffer.
 */
public interface IEntityHandler {
    boolean entityToken(String ref, boolean isGE);
}

package com.ralnonor.xml.parsers;

/**
 * Receives the errors that Lexer finds; the return value becomes the result of Lexer's check.
 */
public interface IErrorHandler {
    boolean error(String msg);
}

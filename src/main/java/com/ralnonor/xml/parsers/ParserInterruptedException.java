package com.ralnonor.xml.parsers;

/**
 * Thrown by DTDParser when its thread is interrupted while parsing.
 */
public class ParserInterruptedException extends RuntimeException {
}

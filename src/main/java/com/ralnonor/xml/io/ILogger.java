/*
 * Declares a logger that accepts either a text message or a throwable.
 */
package com.ralnonor.xml.io;

public interface ILogger {
    void log(String msg);

    void log(Throwable exc);
}

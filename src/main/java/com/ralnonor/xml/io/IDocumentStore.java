/*
 * Declares a document store addressed by a system id plus a relative path. Callers can check
 * whether a document is present, load its text as an array or into a buffer, and write text back
 * unless the store is read-only.
 */
package com.ralnonor.xml.io;

import java.io.IOException;
import java.util.List;

public interface IDocumentStore {
    boolean isStored(String sysid, String relative);

    String getSysid(String id);

    List getIds();

    char[] load(String sysid, String relative) throws IOException;

    boolean load(String sysid, String relative, StringBuffer buf)
            throws IOException;

    boolean isReadOnly();

    void store(String sysid, String relative, char[] text) throws IOException;

    void store(String sysid, String relative, StringBuffer buf, int start,
            int end) throws IOException;

    void clear() throws IOException;
}

/*
 * Reads documents as class-path resources relative to a given class, using that class's resource
 * lookup both to test existence and to open streams; clearing does nothing.
 */
package com.ralnonor.xml.io;

import java.io.IOException;
import java.io.InputStream;

public class ResourceDocumentStore extends AbstractDocumentStore {
    private Class fBase;

    public ResourceDocumentStore(Class base) {
        fBase = base;
    }

    public boolean exists(String relative) {
        if (fBase.getResource(relative) != null)
            return true;
        else
            return false;
    }

    /**
     * getResourceAsStream returns null rather than throwing when the resource is missing.
     */
    public InputStream getInputStream(String relative) throws IOException {
        return fBase.getResourceAsStream(relative);
    }

    public void clear() throws IOException {
    }
}

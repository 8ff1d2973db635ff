/*
 * Reads documents from locations resolved against a base URL, testing existence by actually
 * opening and closing a stream; clearing does nothing.
 */
package com.ralnonor.xml.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLDocumentStore extends AbstractDocumentStore {
    private URL fBase;

    public URLDocumentStore(URL base) {
        fBase = base;
    }

    public boolean exists(String relative) {
        try {
            InputStream is = getInputStream(relative);
            is.close();
            return true;
        }
        catch (IOException ex) {
            // Any I/O failure, not only a missing target, is reported as absent.
            return false;
        }
    }

    public InputStream getInputStream(String relative) throws IOException {
        // The two-argument URL constructor replaces the base entirely for an absolute spec and
        // otherwise resolves the path against the base's directory.
        URL url = new URL(fBase, relative);
        return url.openStream();
    }

    public void clear() {
    }
}

/*
 * Declares one hook that resolves a system id, public id, namespace and original to a string.
 */
package com.ralnonor.xml.io;

public interface ResolverExtension {
    String resolve(String sysid, String pubid, String ns, String original);
}

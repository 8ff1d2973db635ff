/*
 * Holds a resolver extension together with an integer order and an id, all set only in the
 * constructor and read back through getters.
 */
package com.ralnonor.xml.io;

public class ResolverConfiguration {
    private ResolverExtension resolver;

    private int iorder;

    private String id;

    public ResolverConfiguration(ResolverExtension resolver, int iorder,
            String id) {
        this.resolver = resolver;
        this.iorder = iorder;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getIorder() {
        return iorder;
    }

    public ResolverExtension getResolver() {
        return resolver;
    }
}

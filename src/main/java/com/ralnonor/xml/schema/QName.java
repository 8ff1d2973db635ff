/*
 * Holds a namespace and a local name in public mutable fields and compares them by value. A null
 * namespace matches only another null namespace, so instances can serve as keys in hashed
 * collections.
 */
package com.ralnonor.xml.schema;

public class QName {
    public String namespace;
    public String localname;
    
    public QName(String namespace, String localname) {
        this.namespace =namespace;
        this.localname = localname;
    }
    
    public QName() {
        this.localname = null;
        this.namespace = null;
    }
    
    public boolean nameEquals(String other) {
        return this.localname.equals(other);
    }

    public boolean nsEquals(String other) {
        return (this.namespace == null)? other == null : this.namespace.equals(other);
    }


    public boolean equals(Object other) {
        if(!(other instanceof QName))
            return false;
        
        QName otherQName = (QName)other;
        
        return ((this.namespace == null)?
            otherQName.namespace == null
                : 
            this.namespace.equals(otherQName.namespace))
                && ((this.localname == null)?
            otherQName.localname == null
                :
            this.localname.equals(otherQName.localname));
    }

    public int hashCode() {
        // Adds the two part hashes, so QNames that are equal under equals get equal codes. A null
        // namespace adds 0, leaving the local name's hash alone.
        return (this.namespace == null? 0 : this.namespace.hashCode()) + this.localname.hashCode();
    }

}

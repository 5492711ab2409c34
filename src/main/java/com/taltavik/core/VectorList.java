/*
 * Thin wrapper over a raw java.util.Vector; despite the type parameter, add takes and get returns
 * Object, so callers cast, and Vector checks the indexes.
 */
package com.taltavik.core;

public class VectorList<T> {
    private java.util.Vector v;

    public VectorList() {
        v = new java.util.Vector();
    }

    public void add(Object o) {
        v.addElement(o);
    }

    public Object get(int i) {
        return v.elementAt(i);
    }

    public void remove(Object o) {
        v.removeElement(o);
    }

    public void removeAt(int i) {
        v.removeElementAt(i);
    }

    public void clear() {
        v.removeAllElements();
    }

    public int size() {
        return v.size();
    }
}

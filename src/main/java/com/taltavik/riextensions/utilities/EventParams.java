/*
 * Wraps a public Hashtable whose key order is set by hashing, not by insertion, so getKeys and
 * toString follow no fixed order.
 */
package com.taltavik.riextensions.utilities;

import java.util.Hashtable;

/** Key/value parameters of an event or request; a null value removes the key. */
public class EventParams {

    public Hashtable<Object, Object> params = new Hashtable<Object, Object>();

    public void put(Object key, Object value) {
        // Hashtable rejects null values, hence the removal; a null key still throws.
        if (value == null)
            params.remove(key);
        else
            params.put(key, value);
    }

    public Object get(Object key) {
        return params.get(key);
    }

    public Object remove(Object key) {
        return params.remove(key);
    }

    public Object[] getKeys() {
        return params.keySet().toArray();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}

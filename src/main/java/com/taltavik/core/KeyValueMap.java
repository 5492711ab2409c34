/*
 * Wraps a HashMap and hands its keys, its values or a Hashtable copy back as plain Object arrays
 * or tables, in HashMap iteration order.
 */
package com.taltavik.core;

import com.taltavik.promo.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class KeyValueMap<K, V> {
    private HashMap<K, V> map;

    public KeyValueMap() {
        map = new HashMap<K, V>();
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V val) {
        if (map.containsKey(key)) {

        }

        // A later put for an existing key replaces its value.
        map.put(key, val);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public Object[] values() {
        Collection<V> valuesCollection = map.values();
        Iterator<V> iterator = valuesCollection.iterator();
        // Sized to the collection up front, so the expand branch below runs only if the iterator
        // yields more elements than size reported.
        Object[] placeHolderValues = new Object[valuesCollection.size()];
        int i = 0;

        while (iterator.hasNext()) {
            if (i >= placeHolderValues.length) {
                placeHolderValues = Utils.expand(placeHolderValues, 1);
            }

            placeHolderValues[i++] = iterator.next();
        }

        return placeHolderValues;
    }

    public Object[] keys() {
        Iterator<K> keyIterator = map.keySet().iterator();

        Object[] placeHolderKeys = new Object[map.size()];
        int i = 0;

        while (keyIterator.hasNext()) {
            placeHolderKeys[i++] = keyIterator.next();
        }

        return placeHolderKeys;
    }

    public void clear() {
        map.clear();
    }

    public Hashtable<Object, Object> toHashtable() {
        Object[] keys = keys();
        Hashtable<Object, Object> hashTable = new Hashtable<Object, Object>();

        for (Object key : keys) {
            // Hashtable rejects null keys and values, so a map holding either makes this throw
            // NullPointerException.
            hashTable.put(key, get((K) key));
        }

        return hashTable;
    }

    @Override
    public String toString() {
        return map.toString();
    }

}

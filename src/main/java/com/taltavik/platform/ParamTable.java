/*
 * Wraps a Hashtable; items is public and can be used directly.
 */
package com.taltavik.platform;

import java.util.Hashtable;

/**
 * A table of values by key.
 */
public final class ParamTable {

    public Hashtable map = new Hashtable();

    public final void put(Object key, Object value) {
        // Hashtable throws NullPointerException for a null key or value; get gives null when
        // absent.
        map.put(key, value);
    }

    public final Object get(Object key) {
        return map.get(key);
    }

    public final boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}

/*
 * Wraps a Vector in insertion order; items is public, so callers may also read it directly.
 */
package com.taltavik.platform;

import java.util.Vector;

/**
 * A list of objects in insertion order.
 */
public final class ObjectList {

    public Vector items = new Vector();

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final void add(Object item) {
        items.addElement(item);
    }

    public final void remove(Object item) {
        // Removes only the first equal element; absent items are ignored.
        items.removeElement(item);
    }
}

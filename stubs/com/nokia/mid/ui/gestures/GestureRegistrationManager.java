// Stand-in for the Nokia gesture API registration manager (com.nokia.mid.ui.gestures).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.mid.ui.gestures;

import java.util.Hashtable;
import java.util.Vector;

public class GestureRegistrationManager {

    /** container -> Vector of GestureInteractiveZone */
    private static final Hashtable zones = new Hashtable();
    /** container -> GestureListener */
    private static final Hashtable listeners = new Hashtable();

    private GestureRegistrationManager() {
    }

    public static boolean register(Object container, GestureInteractiveZone zone) {
        if (container == null || zone == null) {
            return false;
        }
        synchronized (zones) {
            Vector v = (Vector) zones.get(container);
            if (v == null) {
                v = new Vector();
                zones.put(container, v);
            }
            if (!v.contains(zone)) {
                v.addElement(zone);
            }
        }
        return true;
    }

    public static void setListener(Object container, GestureListener listener) {
        if (container == null) {
            return;
        }
        synchronized (zones) {
            if (listener == null) {
                listeners.remove(container);
            } else {
                listeners.put(container, listener);
            }
        }
    }

    public static void unregisterAll(Object container) {
        if (container == null) {
            return;
        }
        synchronized (zones) {
            zones.remove(container);
        }
    }

    /**
     * Stands for the device's gesture recogniser (driven by tests): delivers a drag of (dx, dy)
     * to the container's listener if a zone with GESTURE_DRAG is registered; otherwise nothing.
     */
    public static void drag(Object container, int dx, int dy) {
        if (container == null) {
            return;
        }
        GestureListener listener;
        GestureInteractiveZone target = null;
        synchronized (zones) {
            listener = (GestureListener) listeners.get(container);
            Vector v = (Vector) zones.get(container);
            if (v != null) {
                for (int i = 0; i < v.size(); i++) {
                    GestureInteractiveZone z = (GestureInteractiveZone) v.elementAt(i);
                    if ((z.getGestures() & GestureInteractiveZone.GESTURE_DRAG) != 0) {
                        target = z;
                        break;
                    }
                }
            }
        }
        if (listener != null && target != null) {
            listener.gestureAction(container, target, new DragEvent(dx, dy));
        }
    }
}

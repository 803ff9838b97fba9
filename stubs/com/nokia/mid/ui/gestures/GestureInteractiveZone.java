// Stand-in for the Nokia gesture API zone class (com.nokia.mid.ui.gestures).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {

    public static final int GESTURE_DRAG = 4;

    private final int gestures;

    public GestureInteractiveZone(int gestures) {
        this.gestures = gestures;
    }

    /** The gesture mask given to the constructor. */
    public int getGestures() {
        return gestures;
    }
}

// Stand-in for the Nokia gesture API event interface (com.nokia.mid.ui.gestures).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.mid.ui.gestures;

public interface GestureEvent {

    int getDragDistanceX();

    int getDragDistanceY();
}

// Stand-in helper for the Nokia gesture API: the drag event the stand-in recogniser delivers.
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.mid.ui.gestures;

class DragEvent implements GestureEvent {

    private final int dx;
    private final int dy;

    DragEvent(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getDragDistanceX() {
        return dx;
    }

    public int getDragDistanceY() {
        return dy;
    }
}

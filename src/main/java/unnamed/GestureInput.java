/*
 * Turns drag gestures on the game canvas into four swipe codes for Game. The constructor registers
 * a drag-only zone and makes this object the listener. Each drag event is classified by its
 * dominant axis, and unregister removes every zone from the canvas.
 */
package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.platform.GameMIDlet;

class GestureInput extends GestureSupport implements GestureListener {
    GestureInput() {

        // 4 selects drag gestures
        GestureInteractiveZone dragZone =
                new GestureInteractiveZone(4);
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, dragZone);
        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
    }

    public final void unregister(){
        GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);
    }

    public void gestureAction(Object container,
                              GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent) {

        // When the horizontal and vertical distances are equal, the drag falls to the vertical
        // branch.
        if (Math.abs(gestureEvent.getDragDistanceX()) > Math.abs(gestureEvent.getDragDistanceY())) {
            // Only moves of more than 10 px count: a drag of dx -30 and dy 12 gives 118, and dx 5
            // and dy 5 sends nothing.
            if (Math.abs(gestureEvent.getDragDistanceX()) > 10) {
                if (gestureEvent.getDragDistanceX() > 0) {
                    Game.handleSwipe(119);
                } else {
                    Game.handleSwipe(118);
                }
            }
        } else {
            if (Math.abs(gestureEvent.getDragDistanceY()) > 10) {
                // A positive y distance gives 121 and a negative one gives 120.
                if (gestureEvent.getDragDistanceY() > 0) {
                    Game.handleSwipe(121);
                } else {
                    Game.handleSwipe(120);
                }
            }
        }
    }
}

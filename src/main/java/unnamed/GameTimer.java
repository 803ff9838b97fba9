package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * The game loop: 30 ticks a second on a java.util.Timer, each one Game.update() and a repaint.
 */
public final class GameTimer {

    private final Canvas canvas;
    private Timer timer;

    public GameTimer(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void start() {
        // A running timer is kept, so a second start does not add a second loop.
        if (timer == null) {
            timer = new Timer();
            // 1000 / 30 is 33 ms in integer math, about 30.3 ticks a second. Fixed-delay
            // scheduling lets a late tick push the next ones back.
            timer.schedule(new TimerTaskOwner(this), 0, 1000 / 30);
        }
    }

    public final void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and start builds a new
            // one.
            timer.cancel();
            timer = null;
        }
    }

    static void tick(GameTimer owner) {
        Game.update();
        owner.canvas.repaint();
    }
}

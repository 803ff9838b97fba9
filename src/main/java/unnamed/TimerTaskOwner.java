package unnamed;

import java.util.TimerTask;

final class TimerTaskOwner extends TimerTask {

    private final GameTimer owner;

    private TimerTaskOwner(GameTimer owner, byte unused) {
        this.owner = owner;
        System.currentTimeMillis();
    }

    /**
     * Runs on the Timer thread, so GameTimer.tick executes off the UI thread for every scheduled
     * period.
     */
    public final void run() {
        GameTimer.tick(owner);
        System.currentTimeMillis();
    }

    TimerTaskOwner(GameTimer gameTimer) {
        this(gameTimer, (byte) 0);
    }
}

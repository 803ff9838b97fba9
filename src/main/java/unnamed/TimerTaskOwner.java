/*
 * Timer task that forwards each run to GameTimer.tick with its owning GameTimer.
 */
package unnamed;

import java.util.TimerTask;

final class TimerTaskOwner extends TimerTask {

    private final GameTimer owner;

    TimerTaskOwner(GameTimer owner) {
        this.owner = owner;
    }

    public final void run() {
        GameTimer.tick(owner);
    }
}

package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.TextEffect;

/**
 * Test helper: steers a running level with the play keys (up = jump, right = dash) by reading the
 * map and the obstacles ahead of the unicorn, polling every few milliseconds.
 */
final class Autopilot {

    private static final int JUMP = -1;
    private static final int DASH = -4;

    /** Stop steering (and let the unicorn run on) once the checkpoint is passed. */
    boolean stopAtCheckpoint;
    /** Set when the "checkpoint" text particle was seen. */
    boolean checkpointTextSeen;
    int deaths;
    /** When set, play also ends as soon as this holds. */
    Emulator.Condition until;

    private boolean holding;
    private long holdUntil;
    private long lastDash;

    /**
     * Plays until the state leaves play (100) or the time runs out; releases the unicorn when it
     * waits in its spawn or checkpoint pose. Returns the state reached.
     */
    int play(long timeoutMillis) throws Exception {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        long end = System.currentTimeMillis() + timeoutMillis;
        boolean dying = false;
        while (System.currentTimeMillis() < end) {
            int state = GameplayScreen.state;
            GameplayScreen screen = GameplayScreen.instance;
            Unicorn u = Unicorn.instance;
            // Leaving the gameplay screen, reaching a state other than 100 or 200, or meeting the
            // caller's condition ends play. The jump key is let go first so that no held press
            // carries into the next screen.
            if (!(Game.currentScreen instanceof GameplayScreen) || (state != 100 && state != 200)
                    || (until != null && until.holds())) {
                release(canvas);
                return state;
            }
            // State 200, or a screen still without its unicorn or tile map, is only waited
            // through, because steering needs all three.
            if (screen == null || u == null || screen.tileMap == null || state != 100) {
                Thread.sleep(5);
                continue;
            }
            noteCheckpointText();
            // Animation 7 counts as one death however many polls it lasts; dying is cleared once
            // any other animation shows.
            if (u.animation.currentAnim == 7) {
                if (!dying) {
                    deaths++;
                    dying = true;
                }
                release(canvas);
                Thread.sleep(5);
                continue;
            }
            dying = false;
            // The 150 ms pause and the recheck keep the tap at (116, 160) from landing after the
            // unicorn has already gone or the state has changed.
            if (!GameplayScreen.unicornReleased) {
                release(canvas);
                Thread.sleep(150);
                if (!GameplayScreen.unicornReleased && GameplayScreen.state == 100) {
                    Emulator.tap(116, 160);
                }
                continue;
            }
            // A jump's height depends on how long the key is held. The hold is ended here even
            // while steering is paused below.
            if (holding && System.currentTimeMillis() >= holdUntil) {
                release(canvas);
            }
            // Past the end, or past the checkpoint with stopAtCheckpoint, no new input is given,
            // so the unicorn runs on by itself.
            if (GameMode.reachedEnd || (stopAtCheckpoint && Checkpoint.reached)) {
                Thread.sleep(5);
                continue;
            }
            steer(canvas, screen.tileMap, u);
            Thread.sleep(4);
        }
        release(canvas);
        return GameplayScreen.state;
    }

    private void steer(MainCanvas canvas, TileMap map, Unicorn u) {
        int x = (int) u.position.x;
        int y = (int) u.position.y;
        int bottom = u.bounds.bottom;
        // Ground is probed 2 px below the bounds' bottom, under the unicorn's x.
        boolean onGround = isGround(map.getTileAt(x, bottom + 2, 0));
        long now = System.currentTimeMillis();

        int jumpHold = 0;
        // No tile 28 px ahead and 5 px below the feet is taken as a gap.
        if (onGround && map.getTileAt(x + 28, bottom + 5, 0) == null) {
            jumpHold = 160; // a gap: a mid-size jump
        }
        // Looks 20 to 70 px ahead in 5 px steps, at the unicorn's y and 4 px above its feet. The
        // first hazard found ends the scan.
        for (int dx = 20; dx <= 70 && jumpHold == 0; dx += 5) {
            if (isHazard(map.getTileAt(x + dx, y, 0)) || isHazard(map.getTileAt(x + dx, bottom - 4, 0))) {
                jumpHold = 90; // a hazard block: a low jump, so the gem behind it is still caught
            }
        }
        // A jump starts only from the ground and never while one is held, so a running hold keeps
        // its time.
        if (jumpHold > 0 && onGround && !holding) {
            canvas.keyPressed(JUMP);
            holding = true;
            holdUntil = now + jumpHold;
            return;
        }

        Object[] objects = Cache.objects.items.toArray();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof Enemy) {
                Enemy e = (Enemy) objects[i];
                float d = e.position.x - u.position.x;
                // Dashes at an enemy 33 to 65 px ahead and within 45 px vertically. It waits at
                // least 420 ms between dashes and never dashes while already dashing.
                if (d > 32 && d <= 65 && Math.abs(e.position.y - u.position.y) < 45 && !u.dashing
                        && now - lastDash > 420) {
                    canvas.keyPressed(DASH);
                    canvas.keyReleased(DASH);
                    lastDash = now;
                    return;
                }
            }
        }
    }

    private void noteCheckpointText() {
        Object[] texts = Cache.particles == null ? new Object[0] : Cache.particles.messages.items.toArray();
        for (int i = 0; i < texts.length; i++) {
            if ("checkpoint".equals(((TextEffect) texts[i]).text)) {
                checkpointTextSeen = true;
            }
        }
    }

    private void release(MainCanvas canvas) {
        if (holding) {
            canvas.keyReleased(JUMP);
            holding = false;
        }
    }

    private static boolean isGround(TileHit hit) {
        return isIn(hit, TileIdTables.groundTileIds);
    }

    private static boolean isHazard(TileHit hit) {
        return isIn(hit, TileIdTables.obstacleTileIds);
    }

    private static boolean isIn(TileHit hit, short[] ids) {
        // A null hit, meaning no tile, is never in any table.
        for (int i = 0; hit != null && i < ids.length; i++) {
            if (ids[i] == hit.tileId) {
                return true;
            }
        }
        return false;
    }
}

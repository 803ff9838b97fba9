/*
 * Keeps one table of sound clips keyed by the Codes sound constants; initSounds fills it, and
 * playSound and pauseSound use it. Playing and pausing do nothing when PlatformUtils reports no
 * sound support or when the table is absent. playSound treats the run, die, game-over and
 * level-cleared clips as large: when one is missing, it unloads the others and loads it on demand.
 * It stops loading on demand once two loads have failed. releaseSounds stops every clip and drops
 * the table.
 */
package unnamed;

import com.taltavik.platform.ParamTable;
import com.taltavik.platform.PlatformUtils;
import com.taltavik.platform.SoundClip;

import java.util.Enumeration;

public final class SoundManager {

    /**
     * Null until initSounds runs on a device with sound support, and null again after
     * releaseSounds.
     */
    private static ParamTable sounds;

    // Load failures so far; on-demand reloading stops after two
    private static int failureCount;

    public static void initSounds() {
        if (!PlatformUtils.isAvailable()) {
            return;
        }
        SoundManager.sounds = new ParamTable();
        // Each loadSound call catches its own failures, so one bad file does not stop the rest; a
        // failed clip is just absent from the table.
        try {
            loadSound(Codes.runSound, 100, "/Audio/GamePlay/run.wav", 1);           //run
            loadSound(Codes.smashSound, 100, "/Audio/GamePlay/destroy.wav", 1);   //obstacle
            loadSound(Codes.jumpSound, 100, "/Audio/GamePlay/jump.wav", 1);        //jump
            loadSound(Codes.dashSound, 100, "/Audio/GamePlay/dash.wav", 1);         //dash
            loadSound(Codes.coinSound, 100, "/Audio/GamePlay/coin.wav", 1);          //coin
            loadSound(Codes.powerUpSound, 100, "/Audio/GamePlay/power_up.wav", 1);      //power-up
            loadSound(Codes.gemSound, 100, "/Audio/GamePlay/gem.wav", 1);             //gem
            loadSound(Codes.dieSound, 100, "/Audio/GamePlay/Player_die.wav", 1); //player die
            loadSound(Codes.gameOverSound, 100, "/Audio/GamePlay/gameover.wav", 1);        //gameover
            loadSound(Codes.levelClearedSound, 100, "/Audio/GamePlay/levelcleared.wav", 1); //levelcleared
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void loadSound(Object key, int volume, String path, int repeats) {
        if (!PlatformUtils.isAvailable()) {
            return;
        }

        try {
            // A failed load is counted and printed here; the key stays absent, so playSound tries
            // the load again until two loads have failed.
            sounds.put(key, new SoundClip(100, path, 1));
        } catch (Exception e) {
            failureCount++;
            e.printStackTrace();
        } catch (Throwable e) {
            failureCount++;
            e.printStackTrace();
        }
    }

    private static void stopSound(Object key) {
        if (sounds == null) {
            return;
        }
        // The clip is removed, not only stopped, so playSound later sees it as unloaded and loads
        // it again.
        SoundClip soundClip = (SoundClip) sounds.map.remove(key);
        if (soundClip != null) {
            soundClip.stop();
        }
    }

    public static void playSound(Object key) {
        if (!PlatformUtils.isAvailable()) {
            return;
        }
        if (sounds == null) {
            return;
        }
        // After two failed loads, nothing more is loaded on demand, but clips already in the table
        // still play.
        if (failureCount < 2) {
            try {
                // For example, playing gameOverSound when it is absent stops and removes the run,
                // level-cleared, die and game-over clips, loads game-over, and then plays it
                // below.
                if (key == Codes.levelClearedSound || key == Codes.gameOverSound || key == Codes.dieSound) {
                    if (!sounds.containsKey(key)) {
                        // The requested sound is not loaded yet;
                        // stop and unload the other large sounds before loading it
                        stopSound(Codes.runSound);
                        stopSound(Codes.levelClearedSound);
                        stopSound(Codes.dieSound);
                        stopSound(Codes.gameOverSound);
                        try {
                            if (key == Codes.levelClearedSound) {
                                loadSound(Codes.levelClearedSound, 100, "/Audio/GamePlay/levelcleared.wav", 1);
                            } else if (key == Codes.gameOverSound) {
                                loadSound(Codes.gameOverSound, 100, "/Audio/GamePlay/gameover.wav", 1);
                            } else if (key == Codes.dieSound) {
                                loadSound(Codes.dieSound, 100, "/Audio/GamePlay/Player_die.wav", 1);
                            }
                        } catch (Exception e) {
                            failureCount++;
                            e.printStackTrace();
                        }
                    }
                } else if (key == Codes.runSound && !sounds.containsKey(key)) {
                    // The run sound is not loaded yet;
                    // stop and unload the other large sounds before loading it
                    stopSound(Codes.levelClearedSound);
                    stopSound(Codes.dieSound);
                    stopSound(Codes.gameOverSound);
                    try {
                        loadSound(Codes.runSound, 100, "/Audio/GamePlay/run.wav", 1);
                    } catch (Exception e) {
                        failureCount++;
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                failureCount++;
                System.out.println(t);
            }
        }
        // This is reached even when loading was skipped or failed; a clip that is still missing
        // plays nothing.
        SoundClip soundClip = (SoundClip) sounds.get(key);
        if (soundClip != null) {
            soundClip.play();
        }
    }

    public static void pauseSound(Object key) {
        if (!PlatformUtils.isAvailable()) {
            return;
        }
        if (sounds == null) {
            return;
        }
        SoundClip soundClip = (SoundClip) sounds.get(key);
        if (soundClip != null) {
            soundClip.pause();
        }
    }

    public static void releaseSounds() {
        if (SoundManager.sounds == null) {
            return;
        }
        // Every clip is stopped before the map is cleared, so none keeps playing once the table
        // lets go of it.
        final Enumeration enumeration = sounds.map.elements();
        final Object[] items = new Object[sounds.map.size()];
        int index = 0;
        while (enumeration.hasMoreElements()) {
            items[index++] = enumeration.nextElement();
        }
        for (int i = 0; i < items.length; ++i) {
            ((SoundClip) items[i]).stop();
        }
        sounds.map.clear();
        sounds = null;
    }
}

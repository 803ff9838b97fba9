package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.Test;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.Storage;

/** Arcade levels played through the canvas: results, pause, deaths and respawns. */
public class ArcadeTest {

    /**
     * Every test ends at the main menu, so the next one starts from the same place.
     */
    @After
    public void backToMenu() throws Exception {
        Emulator.toMenu();
    }

    private static int lives() throws Exception {
        return Emulator.intField(GameplayScreen.instance, "lives");
    }

    /** Releases the waiting unicorn and plays the level to its results screen. */
    private static void playToResults() throws Exception {
        Emulator.tap(116, 160);
        // The autopilot has to end in state 600 within 30 s.
        assertEquals(600, new Autopilot().play(30000));
        // the results layout is set by the frame after the one that ends the level
        Thread.sleep(200);
    }

    /**
     * A failing read becomes an AssertionError, so it fails the test instead of counting as false.
     */
    private static Emulator.Condition livesAre(final int count) {
        return new Emulator.Condition() {
            public boolean holds() {
                try {
                    return lives() == count;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private static int worldX() {
        // Map scroll plus the unicorn's on-screen x gives its position in the world.
        return GameplayScreen.instance.tileMap.scrollX + (int) Unicorn.instance.position.x;
    }

    @Test
    public void levelPlayedToTheEndSavesStarsAndUnlocksTheNextTwo() throws Exception {
        // Read before the level starts, so the banked run shows up as an increase.
        int coinsBefore = Navigator.coins;
        Emulator.startLevel(1);
        assertEquals(0, GameplayScreen.totalGems); // markers spawn as the map is painted in play
        // The counter has to be in place before the level ends, since the end is what stops the
        // music.
        int[] musicStops = countStops(GameplayScreen.instance.music);
        playToResults();
        assertEquals("the end of the level stops the music once", 1, musicStops[0]);

        // The autopilot takes every gem, smashes every obstacle and loses no life: three stars.
        assertEquals(4, GameplayScreen.totalGems);
        assertEquals(4, GemCounter.gemsCollected);
        assertEquals(4, GameplayScreen.totalObstacles);
        assertEquals(4, Enemy.obstaclesSmashed);
        assertEquals(5, lives());
        assertEquals(3, LevelProgress.getStarCount((byte) 1));
        // Stars are written through as well: index 1 of the "s0" setting holds '3'.
        assertEquals('3', Storage.get("s0").charAt(1));
        // Levels 2 and 3 are unlocked, so their star count is no longer 0.
        assertNotEquals(0, LevelProgress.getStarCount((byte) 2));
        assertNotEquals(0, LevelProgress.getStarCount((byte) 3));
        // the run's coins are banked and stored
        assertTrue(Navigator.coins > coinsBefore);
        // Banking resets the run's coins to 0.
        assertEquals(0, GameplayScreen.coinsEarned);
        assertEquals("" + Navigator.coins, Storage.get("StoredCoins"));
    }

    /** Puts a counter of its stop() calls in front of the clip's player. */
    private static int[] countStops(SoundClip sound) throws Exception {
        final int[] stops = new int[1];
        // Reflection reaches the private player field. Every call is passed on, so playback itself
        // is unchanged.
        Field field = SoundClip.class.getDeclaredField("player");
        field.setAccessible(true);
        final Object player = field.get(sound);
        // A Proxy can replace the player only because the field's type is the Player interface.
        field.set(sound, Proxy.newProxyInstance(ArcadeTest.class.getClassLoader(), new Class<?>[]{Player.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("stop")) {
                            stops[0]++;
                        }
                        try {
                            return method.invoke(player, args);
                        } catch (InvocationTargetException e) {
                            // The player's own exception is rethrown unwrapped, so SoundClip's
                            // catch still sees the MediaException.
                            throw e.getCause();
                        }
                    }
                }));
        return stops;
    }

    @Test
    public void resultsScreenRestartsGoesOnAndQuits() throws Exception {
        Emulator.startLevel(1);
        playToResults();
        // Kept to check that Restart builds a new screen.
        GameplayScreen finished = GameplayScreen.instance;

        Emulator.tap(120, 256); // Restart: the same level again, from its start
        assertNotSame(finished, Game.currentScreen);
        assertEquals(1, LevelProgress.levelId);
        Emulator.tap(116, 160); // past the help card of level 1
        // The autopilot starts only once the restarted level reaches state 900.
        Emulator.waitState(900, 10000);
        // A restart resets the smash count to 0.
        assertEquals(0, Enemy.obstaclesSmashed);
        playToResults();

        Emulator.tap(120, 224); // Next: level 2
        assertEquals(2, LevelProgress.levelId);
        Emulator.waitState(900, 10000);
        assertEquals("/map/Level2.txt", LevelProgress.getLevelMapPath());
        playToResults();

        Emulator.tap(120, 288); // Quit
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void pauseByIconAndKeyFreezesPlayUntilResumed() throws Exception {
        Emulator.startLevel(1);
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        // Input without pauses between, so the unsteered run stays short of the first obstacle.
        tapNow(canvas, 116, 160); // released
        assertMoving(); // off its spawn pose, where a tap would only release it
        tapNow(canvas, 228, 16); // the pause icon
        assertEquals(200, GameplayScreen.state);
        assertFrozen();
        tapNow(canvas, 120, 96); // Resume
        assertEquals(100, GameplayScreen.state);
        assertMoving();

        canvas.keyPressed(-6); // the left soft key pauses too
        // Press and release are both sent, as they would be on a device.
        canvas.keyReleased(-6);
        assertEquals(200, GameplayScreen.state);
        assertFrozen();
        tapNow(canvas, 120, 96);
        assertEquals(100, GameplayScreen.state);
        assertMoving();
    }

    private static void tapNow(MainCanvas canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    private static void assertFrozen() throws Exception {
        int scroll = GameplayScreen.instance.tileMap.scrollX;
        // 300 ms is about nine 33 ms ticks, long enough for any scrolling to show.
        Thread.sleep(300);
        assertEquals(scroll, GameplayScreen.instance.tileMap.scrollX);
    }

    private static void assertMoving() throws Exception {
        final int scroll = GameplayScreen.instance.tileMap.scrollX;
        // Passes once scrollX grows within 1 s.
        Emulator.waitFor("the map scrolling", new Emulator.Condition() {
            public boolean holds() {
                return GameplayScreen.instance.tileMap.scrollX > scroll;
            }
        }, 1000);
    }

    @Test
    public void restartAndQuitFromPause() throws Exception {
        Emulator.startLevel(1);
        Emulator.tap(116, 160);
        // Pauses; the taps below land on the pause menu.
        Emulator.key(-6);
        Screen paused = Game.currentScreen;
        Emulator.tap(120, 160); // Restart
        assertTrue(Game.currentScreen instanceof GameplayScreen);
        assertNotSame(paused, Game.currentScreen);
        assertEquals(1, LevelProgress.levelId);
        Emulator.tap(116, 160);
        Emulator.waitState(900, 10000);

        Emulator.tap(116, 160);
        Emulator.key(-6);
        Emulator.tap(120, 224); // Quit
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void deathCostsALifeAndRespawnsAtTheCheckpointOncePassed() throws Exception {
        Emulator.startLevel(1);
        assertEquals(5, lives());
        Emulator.tap(116, 160); // released, and left alone: the first obstacle kills
        // Left unsteered, the unicorn meets the first obstacle within 8 s.
        Emulator.waitFor("a life lost", livesAre(4), 8000);
        // The respawn follows the lost life; the pause lets it finish before the position is read.
        Thread.sleep(200);
        assertFalse(GameplayScreen.unicornReleased);
        assertEquals("back at the spawn, 60 px before its tile", 5 * 20 - 60, worldX());
        assertEquals(0, GemCounter.gemsCollected);

        Autopilot pilot = new Autopilot();
        pilot.stopAtCheckpoint = true; // steer up to the checkpoint, then let the unicorn run into trouble
        // The autopilot stops once a second life is lost.
        pilot.until = livesAre(3);
        pilot.play(20000);
        assertEquals(3, lives());
        assertTrue(pilot.checkpointTextSeen);
        assertTrue(Checkpoint.reached);
        Thread.sleep(200);
        assertFalse(GameplayScreen.unicornReleased);
        assertEquals("at the checkpoint tile (column 33), 45 px before it", 33 * 20 - 45, worldX());
        // Dying after the checkpoint restores the gem and smash counts saved there.
        assertEquals(Checkpoint.savedGems, GemCounter.gemsCollected);
        assertEquals(Checkpoint.savedObstacles, Enemy.obstaclesSmashed);
        // The gems at columns 10 and 16 lie before column 33, so at least two were saved.
        assertTrue(GemCounter.gemsCollected >= 2);

        Emulator.tap(116, 160); // the next tap releases it again
        assertTrue(GameplayScreen.unicornReleased);

        // Past the last obstacle, left alone, it runs into the spikes, one tile high on the ground
        // and so below its head: a hazard at its front kills too.
        pilot = new Autopilot();
        pilot.until = new Emulator.Condition() {
            public boolean holds() {
                return Enemy.obstaclesSmashed == 4;
            }
        };
        // The autopilot stops after the fourth smash, in state 100, the state the pause test sees
        // while the level runs.
        assertEquals(100, pilot.play(10000));
        Emulator.waitFor("a life lost on the spikes", livesAre(2), 5000);
    }

    @Test
    public void soundOnMakesTheClickAndPlaysTheLevelMusicUntilPaused() throws Exception {
        Emulator.toMenu();
        // The original sound setting is put back in finally, so other tests see it unchanged.
        boolean sound = MainMenuScreen.soundOn;
        if (!sound) {
            Emulator.tap(228, 112);
        }
        try {
            assertNotNull("the menus' click sound", Navigator.clickSound);
            Emulator.startLevel(1);
            SoundClip music = GameplayScreen.instance.music;
            assertNotNull("the level's music", music);
            assertPlaying(music, true);
            Emulator.tap(116, 160); // released
            Emulator.key(-6); // pause
            assertEquals(200, GameplayScreen.state);
            assertPlaying(music, false);
        } finally {
            Emulator.toMenu();
            if (MainMenuScreen.soundOn != sound) {
                Emulator.tap(228, 112);
            }
        }
    }

    /** Waits until the clip's player (the emulator's, over a Java Sound Clip) runs or stands. */
    private static void assertPlaying(SoundClip sound, final boolean running) throws Exception {
        Field player = SoundClip.class.getDeclaredField("player");
        player.setAccessible(true);
        // The cast only works with the emulator's player, which keeps a Java Sound Clip in its
        // clip field.
        final Clip clip = (Clip) Emulator.field(player.get(sound), "clip");
        // Starting and stopping do not happen at once, so the clip's state is polled for up to 2
        // s.
        Emulator.waitFor(running ? "the music playing" : "the music stopped", new Emulator.Condition() {
            public boolean holds() {
                return clip.isRunning() == running;
            }
        }, 2000);
    }

    @Test
    public void markersSpawnOnceWhenPaintedIntoView() throws Exception {
        Emulator.startLevel(1); // loaded, waiting: nothing painted from the map yet
        // Nothing has been spawned yet: markers appear only when the map is painted.
        assertEquals(0, Cache.objects.items.size());
        TileMap map = GameplayScreen.instance.tileMap;
        // Painting into a 240x320 off-screen image drives the spawning without the game loop.
        Graphics g = Image.createImage(240, 320).getGraphics();

        map.paint(g, 240, 320, 0); // columns 0..12: coins 7-9, gem 10, magnet 11
        assertSpawned(3, 1, 1, 0);
        assertEquals(1, GameplayScreen.totalGems);
        map.paint(g, 240, 320, 0); // each marker spawns once
        assertSpawned(3, 1, 1, 0);

        // 240 px is 12 columns of 20 px, the next screenful.
        map.scrollX += 240; // columns 12..24: obstacles 14 and 18, gem 16
        map.paint(g, 240, 320, 0);
        assertSpawned(3, 2, 1, 2);
        assertEquals(2, GameplayScreen.totalGems);
        assertEquals(2, GameplayScreen.totalObstacles);
    }

    private static void assertSpawned(int coins, int gems, int magnets, int obstacles) {
        int[] n = new int[4];
        // toArray copies the vector, so spawning during the count cannot disturb the loop.
        Object[] objects = Cache.objects.items.toArray();
        for (int i = 0; i < objects.length; i++) {
            // Bird counts as a coin, GemCounter as a gem, Hazard as a magnet and Enemy as an
            // obstacle. Any other object gives index -1 and an ArrayIndexOutOfBoundsException.
            n[objects[i] instanceof Bird ? 0 : objects[i] instanceof GemCounter ? 1 : objects[i] instanceof Hazard ? 2
                    : objects[i] instanceof Enemy ? 3 : -1]++;
        }
        assertEquals("coins", coins, n[0]);
        assertEquals("gems", gems, n[1]);
        assertEquals("magnets", magnets, n[2]);
        assertEquals("obstacles", obstacles, n[3]);
    }
}

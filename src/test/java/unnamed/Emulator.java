package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.taltavik.platform.GameMIDlet;

import server.StandInWebServer;

/**
 * Test helper: one running game per test JVM, started as the emulator starts it (Headless, the
 * game's JAD), with its HTTP proxy pointed at the stand-in web server. Input goes through the
 * game's canvas; time passes on the game's own loop.
 */
final class Emulator {

    static StandInWebServer server;
    /** Texts the emulator reported to its message listeners (platformRequest URLs among them). */
    static final List<String> messages = new ArrayList<String>();
    /** The screens seen from the start until the main menu, in order. */
    static final List<String> firstScreens = new ArrayList<String>();
    private static boolean started;

    /**
     * Synchronized together with started, so the game starts once per JVM. Later calls only return
     * the canvas.
     */
    static synchronized MainCanvas start() throws Exception {
        if (!started) {
            server = StandInWebServer.start(0);
            useProxyPort(server.port());
            // Added before launch so that messages from startup are kept too.
            org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    synchronized (messages) {
                        messages.add(title + " " + text);
                    }
                }
            });
            org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "--logCallLocation", "false", "com.taltavik.platform.GameMIDlet",
                    "--propertiesjad", "src/main/jad/UnicornRun.jad"});
            // Set even if the menu never shows within 10 s; start still returns the canvas without
            // failing.
            started = true;
            long end = System.currentTimeMillis() + 10000;
            while (!(Game.currentScreen instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
                noteScreen();
                Thread.sleep(5);
            }
            // The loop exits as soon as the menu shows, so this last call records the menu itself.
            noteScreen();
        }
        return GameMIDlet.instance.gameCanvas;
    }

    private static void noteScreen() {
        Screen screen = Game.currentScreen;
        String name = screen == null ? null : screen.getClass().getSimpleName();
        // Only changes are recorded: a screen seen over many polls is added once, and a screen
        // seen again after another one is added again.
        if (name != null && (firstScreens.isEmpty() || !firstScreens.get(firstScreens.size() - 1).equals(name))) {
            firstScreens.add(name);
        }
    }

    static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These are JVM-wide properties. Every later connection, the game's included, uses this
        // port until it is set again.
        System.setProperty("http.proxyPort", "" + port);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the clock, so a condition that holds at the deadline
        // still passes.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void waitScreen(final Class<?> screen, long timeoutMillis) throws InterruptedException {
        waitFor(screen.getSimpleName(), new Condition() {
            public boolean holds() {
                return screen.isInstance(Game.currentScreen);
            }
        }, timeoutMillis);
    }

    static void waitState(final int state, long timeoutMillis) throws InterruptedException {
        waitFor("gameplay state " + state, new Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof GameplayScreen && GameplayScreen.state == state;
            }
        }, timeoutMillis);
    }

    static void tap(int x, int y) throws InterruptedException {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        // The 100 ms lets the game loop handle the input before the caller checks the result.
        Thread.sleep(100);
    }

    static void key(int deviceKeyCode) throws InterruptedException {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.keyPressed(deviceKeyCode);
        canvas.keyReleased(deviceKeyCode);
        Thread.sleep(100);
    }

    static Displayable current() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    /** Waits for a dialog (any screen but the canvas) and returns it. */
    static Displayable awaitDialog() throws InterruptedException {
        waitFor("a dialog", new Condition() {
            public boolean holds() {
                return current() != null && current() != GameMIDlet.instance.gameCanvas;
            }
        }, 5000);
        return current();
    }

    /** Answers the shown dialog as its commands do (the game decides by command type). */
    static void answerDialog(int commandType) throws InterruptedException {
        Displayable dialog = awaitDialog();
        GameMIDlet.instance.commandAction(new Command("answer", commandType, 1), dialog);
        waitFor("the canvas back", new Condition() {
            public boolean holds() {
                return current() == GameMIDlet.instance.gameCanvas;
            }
        }, 5000);
    }

    /**
     * Back to a fresh main menu through the game's own Navigator.goToScreen(1000). Gameplay is first
     * taken past its help card, loading and continue prompt, the states it can only leave forward.
     */
    static void toMenu() throws Exception {
        start();
        if (current() != null && current() != GameMIDlet.instance.gameCanvas) {
            answerDialog(Command.CANCEL); // a dialog left open (by a failed test) is dismissed first
        }
        // These run in sequence, so one call takes gameplay from the help card (1200) through
        // loading (700) and past the continue prompt (900).
        if (Game.currentScreen instanceof GameplayScreen) {
            if (GameplayScreen.state == 1200) {
                tap(116, 160);
            }
            if (GameplayScreen.state == 700) {
                waitState(900, 10000);
            }
            if (GameplayScreen.state == 900) {
                tap(116, 160);
            }
        }
        Navigator.goToScreen(1000);
        waitScreen(MainMenuScreen.class, 5000);
    }

    /** Main menu -> Play -> Arcade -> level select, all by taps. */
    static LevelSelectScreen toLevelSelect() throws Exception {
        toMenu();
        // The same point is tapped twice: Play on the menu, then Arcade on the screen that
        // follows.
        tap(48, 128);
        tap(48, 128);
        waitScreen(LevelSelectScreen.class, 3000);
        return (LevelSelectScreen) Game.currentScreen;
    }

    /** Starts an open level of the first page by its card and waits for "Touch to continue". */
    static void startLevel(int levelId) throws Exception {
        toLevelSelect();
        int index = levelId - 1;
        // Cards sit in two columns 89 px apart and rows 69 px apart; for example, level 3 (index
        // 2) is at (79, 176). Only the six levels of the first page fit.
        tap(79 + 89 * (index % 2), 107 + 69 * (index / 2));
        waitScreen(GameplayScreen.class, 3000);
        passHelpAndLoading();
    }

    /** Main menu -> Play -> Survival; waits for "Touch to continue". */
    static void startSurvival() throws Exception {
        toMenu();
        tap(48, 128);
        tap(48, 167);
        waitScreen(GameplayScreen.class, 3000);
        passHelpAndLoading();
    }

    private static void passHelpAndLoading() throws InterruptedException {
        if (GameplayScreen.state == 1200) {
            tap(116, 160);
        }
        waitState(900, 10000);
    }

    /** Reads a field, also a private one, of an object or (with a Class) a static one. */
    static Object field(Object owner, String name) throws Exception {
        // Only fields declared by the exact class are found, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static int intField(Object owner, String name) throws Exception {
        return ((Number) field(owner, name)).intValue();
    }

    static boolean messageSeen(String part) {
        // Locked because the listener adds to the list from the emulator's threads.
        synchronized (messages) {
            for (String m : messages) {
                if (m.indexOf(part) != -1) {
                    return true;
                }
            }
            return false;
        }
    }
}

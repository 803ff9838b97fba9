package unnamed;

import com.taltavik.platform.GameMIDlet;

import server.StandInWebServer;

/**
 * Test helper: one running game per test JVM, started as the emulator starts it (Headless, the
 * game's JAD), with its HTTP proxy pointed at the stand-in web server. Input goes through the
 * game's canvas; time passes on the game's own loop.
 */
final class Emulator {

    static StandInWebServer server;
    private static boolean started;

    static synchronized MainCanvas start() throws Exception {
        if (!started) {
            server = StandInWebServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
            org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "--logCallLocation", "false", "com.taltavik.platform.GameMIDlet",
                    "--propertiesjad", "src/main/jad/UnicornRun.jad"});
            started = true;
            waitFor("main menu", new Condition() {
                public boolean holds() {
                    return Game.currentScreen instanceof MainMenuScreen;
                }
            }, 10000);
        }
        return GameMIDlet.instance.gameCanvas;
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void tap(int x, int y) throws InterruptedException {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        Thread.sleep(100);
    }

    static void key(int deviceKeyCode) throws InterruptedException {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.keyPressed(deviceKeyCode);
        canvas.keyReleased(deviceKeyCode);
        Thread.sleep(100);
    }
}

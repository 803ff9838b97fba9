package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.nokia.mid.ui.DeviceControl;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;

/**
 * Test driver run in a child JVM (see RestartTest): starts the game as the emulator does, with
 * record stores kept in files under user.home, does one step, prints "RESULT ..." lines, then
 * leaves through the menu's Exit button and Yes. The emulator (--quit) ends the JVM.
 * Steps: "save" stores stars for level 7 and some coins; "check" reads them back; "keypad" starts
 * on the stand-in keypad phone (stubs/keypad, no touch screen) and goes to Help and back by the
 * game's cursor.
 */
public final class ChildGame {

    public static void main(String[] args) throws Exception {
        // args[0] is required; without a step the array access throws before the game starts.
        boolean keypad = "keypad".equals(args[0]);
        String device = keypad ? "--device keypad/device.xml" : "--resizableDevice 240 320";
        org.microemu.app.Headless.main(("--usesystemclassloader --rms file --quit " + device
                + " --logCallLocation false com.taltavik.platform.GameMIDlet"
                + " --propertiesjad src/main/jad/UnicornRun.jad").split(" "));
        long end = System.currentTimeMillis() + 15000;
        while (!(Game.currentScreen instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The menu counts as ready only once the lights read 100. Both waits share the same 15 s
        // budget.
        while (DeviceControl.getLights(0) != 100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        result("menu=" + (Game.currentScreen instanceof MainMenuScreen));
        result("lights=" + DeviceControl.getLights(0));
        result("iap=" + GameMIDlet.iap + " status=" + Storage.get("iap_status") + " uid=" + Storage.get("iap_uid"));
        if ("save".equals(args[0])) {
            // levelId selects the level that the 2 stars are saved for, so it is set first.
            LevelProgress.levelId = 7;
            LevelProgress.saveStarsForLevel(2);
            // Both the in-memory count and the stored "StoredCoins" are set. The check step prints
            // Navigator.coins as loaded at its own start.
            Navigator.coins = 42;
            Storage.set("StoredCoins", "42");
        }
        result("stars7=" + LevelProgress.getStarCount((byte) 7) + " stars8=" + LevelProgress.getStarCount((byte) 8)
                + " stars10=" + LevelProgress.getStarCount((byte) 10) + " coins=" + Navigator.coins);
        if (keypad) {
            result("touch=" + GameMIDlet.instance.isTouchSupported() + " screen=" + Game.screenWidth + "x"
                    + Game.screenHeight + " cursor=" + CursorController.cursor);
            // Each move holds one direction until the cursor reaches or passes the target on that
            // axis, so moves run one axis at a time.
            moveCursor(-2, true, 200); // down to the Help row
            moveCursor(-3, false, 40); // left onto the button
            Emulator.key(-5);
            result("help=" + (Game.currentScreen instanceof HelpScreen));
            moveCursor(-2, true, 292); // down and left onto Help's back button
            moveCursor(-3, false, 20);
            Emulator.key(-5);
            result("menu=" + (Game.currentScreen instanceof MainMenuScreen));
        }

        GameMIDlet.instance.gameCanvas.pointerPressed(228, 294); // the Exit icon
        GameMIDlet.instance.gameCanvas.pointerReleased(228, 294);
        Displayable dialog = null;
        // The dialog gets up to 10 s beyond the startup deadline.
        while (System.currentTimeMillis() < end + 10000) {
            dialog = Display.getDisplay(GameMIDlet.instance).getCurrent();
            if (dialog != null && dialog != GameMIDlet.instance.gameCanvas) {
                break;
            }
            Thread.sleep(20);
        }
        result("dialog=" + dialog.getClass().getSimpleName());
        GameMIDlet.instance.commandAction(new Command("Yes", Command.OK, 1), dialog);
        // The game should now quit; nothing here ends the JVM.
    }

    /** Holds a direction key until the cursor passes the target on its axis. */
    private static void moveCursor(final int key, final boolean vertical, final int target) throws Exception {
        final Point cursor = CursorController.cursor;
        // The direction is fixed from the starting position, so the wait ends on reaching or
        // passing the target, not only on an exact hit.
        final boolean increasing = vertical ? cursor.y < target : cursor.x < target;
        GameMIDlet.instance.gameCanvas.keyPressed(key);
        try {
            Emulator.waitFor("the cursor at " + target, new Emulator.Condition() {
                public boolean holds() {
                    float at = vertical ? cursor.y : cursor.x;
                    return increasing ? at >= target : at <= target;
                }
            }, 5000);
        } finally {
            // Released even on a timeout, so a held direction never leaks into later input.
            GameMIDlet.instance.gameCanvas.keyReleased(key);
        }
    }

    private static void result(String line) {
        System.out.println("RESULT " + line);
        // Flushed at once so each line is out before the game quits the JVM.
        System.out.flush();
    }
}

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
 * Steps: "save" stores stars for level 7 and some coins; "check" reads them back.
 */
public final class ChildGame {

    public static void main(String[] args) throws Exception {
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "file", "--quit",
                "--resizableDevice", "240", "320", "--logCallLocation", "false",
                "com.taltavik.platform.GameMIDlet", "--propertiesjad", "src/main/jad/UnicornRun.jad"});
        long end = System.currentTimeMillis() + 15000;
        while (!(Game.currentScreen instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        while (DeviceControl.getLights(0) != 100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        result("menu=" + (Game.currentScreen instanceof MainMenuScreen));
        result("lights=" + DeviceControl.getLights(0));
        result("iap=" + GameMIDlet.iap + " status=" + Storage.get("iap_status") + " uid=" + Storage.get("iap_uid"));
        if ("save".equals(args[0])) {
            LevelProgress.levelId = 7;
            LevelProgress.saveStarsForLevel(2);
            Navigator.coins = 42;
            Storage.set("StoredCoins", "42");
        }
        result("stars7=" + LevelProgress.getStarCount((byte) 7) + " stars8=" + LevelProgress.getStarCount((byte) 8)
                + " stars10=" + LevelProgress.getStarCount((byte) 10) + " coins=" + Navigator.coins);

        GameMIDlet.instance.gameCanvas.pointerPressed(228, 294); // the Exit icon
        GameMIDlet.instance.gameCanvas.pointerReleased(228, 294);
        Displayable dialog = null;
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

    private static void result(String line) {
        System.out.println("RESULT " + line);
        System.out.flush();
    }
}

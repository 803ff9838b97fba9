/*
 * Drives the running game through taps and keys at fixed canvas coordinates, then checks which
 * object `Game.currentScreen` holds and which static flags the menu set. The same button row means
 * different things on the main panel (Play, Score, Help, More), the mode panel (Arcade, Survival,
 * Back) and the More panel (About, Feedback, More games, Back), so the order of taps decides what
 * each one hits. Network effects are checked through the page views and feedback recorded by
 * `Emulator.server`. Shared stored state is put back in `finally` blocks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;

/** The main menu and the screens it leads to, driven by taps and keys on the game's canvas. */
public class MenuTest {

    // Centres of the stacked menu buttons (x 8..88; 30 px high, 39 px apart).
    private static final int X = 48, ROW1 = 128, ROW2 = 167, ROW3 = 206, ROW4 = 245;

    /**
     * Every test starts from the main panel, which the `ROW` constants assume.
     */
    @Before
    public void menu() throws Exception {
        Emulator.toMenu();
    }

    @Test
    public void startShowsSplashThenMenuWithStoredCoins() throws Exception {
        // `firstScreens` holds the screens in the order they were first shown, so index 0 is the
        // splash and index 1 is the menu.
        assertEquals("SplashScreen", Emulator.firstScreens.get(0));
        assertEquals("MainMenuScreen", Emulator.firstScreens.get(1));
        // The menu's private `coins` field, read reflectively, must equal the stored string parsed
        // as an int.
        assertEquals(Integer.parseInt(Storage.get("StoredCoins")), Emulator.intField(Game.currentScreen, "coins"));

        // The old value is kept so the `finally` block can put the store back as it was.
        String stored = Storage.get("StoredCoins");
        try {
            Storage.set("StoredCoins", "37");
            // Re-entering the menu makes the new screen read the store again, so the stored "37"
            // appears as 37 coins.
            Emulator.toMenu();
            assertEquals(37, Emulator.intField(Game.currentScreen, "coins"));
        } finally {
            Storage.set("StoredCoins", stored);
        }
    }

    @Test
    public void pageViewOfTheStartIsSent() throws Exception {
        // The request reaches the recording server some time after start, so this polls for up to
        // 5000 ms rather than asserting once.
        Emulator.waitFor("the start page view", new Emulator.Condition() {
            public boolean holds() {
                for (String q : Emulator.server.pageViews()) {
                    // One query must carry both the `/start` path (its slash sent as %2F) and the
                    // account parameter.
                    if (q.indexOf("utmp=%2Fstart") != -1 && q.indexOf("utmac=UA-0000000-1") != -1) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
    }

    @Test
    public void playPanelLeadsToArcadeSurvivalAndBack() throws Exception {
        Emulator.tap(X, ROW1); // Play: the mode panel
        Emulator.tap(X, ROW3); // its Back: the main panel again
        Emulator.tap(X, ROW3); // so this is Help
        // Reaching Help here shows that Back put the main panel back.
        assertTrue(Game.currentScreen instanceof HelpScreen);

        Emulator.toMenu();
        Emulator.tap(X, ROW1);
        Emulator.tap(X, ROW1); // Arcade
        assertTrue(Game.currentScreen instanceof LevelSelectScreen);
        // Choosing Arcade sets `arcadeMode` and clears `survivalMode`; Survival below does the
        // reverse.
        assertTrue(MainMenuScreen.arcadeMode);
        assertFalse(MainMenuScreen.survivalMode);

        Emulator.toMenu();
        Emulator.tap(X, ROW1);
        Emulator.tap(X, ROW2); // Survival
        assertTrue(Game.currentScreen instanceof GameplayScreen);
        assertTrue(MainMenuScreen.survivalMode);
        assertFalse(MainMenuScreen.arcadeMode);
    }

    @Test
    public void morePanelLeadsToAboutFeedbackMoreGamesAndBack() throws Exception {
        Emulator.tap(X, ROW4); // More
        Emulator.tap(X, ROW1); // About
        assertTrue(Game.currentScreen instanceof CreditsScreen);

        Emulator.toMenu();
        Emulator.tap(X, ROW4);
        // The count before opening the form lets the check below show that nothing new arrived.
        int sent = Emulator.server.feedback().size();
        Emulator.tap(X, ROW2); // Feedback
        assertTrue(Emulator.awaitDialog() instanceof Form);
        Emulator.answerDialog(Command.BACK); // leaves the form without sending
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        // Gives a stray send 300 ms to arrive before the count is compared.
        Thread.sleep(300);
        assertEquals(sent, Emulator.server.feedback().size());

        Emulator.tap(X, ROW3); // More games
        Emulator.waitFor("the studio page request", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.messageSeen("http://www.studio.example/moreapps.php");
            }
        }, 3000);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);

        Emulator.tap(X, ROW4); // Back
        Emulator.tap(X, ROW1); // Play on the main panel: About would leave the menu
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        Emulator.tap(X, ROW1); // Arcade on the mode panel
        assertTrue(Game.currentScreen instanceof LevelSelectScreen);
    }

    @Test
    public void scoreAndHelpOpenTheirScreensAndHelpGoesBack() throws Exception {
        Emulator.tap(X, ROW2);
        assertTrue(Game.currentScreen instanceof HighScoreScreen);

        Emulator.toMenu();
        Emulator.tap(X, ROW3);
        assertTrue(Game.currentScreen instanceof HelpScreen);
        // (10, 310) is the back button at the bottom left, also used on the credits.
        Emulator.tap(10, 310); // its back button
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void soundButtonTogglesSound() throws Exception {
        boolean before = MainMenuScreen.soundOn;
        // Two taps on the sound button restore the first value, so the test leaves the flag as it
        // found it.
        Emulator.tap(228, 112);
        assertEquals(!before, MainMenuScreen.soundOn);
        Emulator.tap(228, 112);
        assertEquals(before, MainMenuScreen.soundOn);
    }

    @Test
    public void exitAsksAndNoKeepsTheGame() throws Exception {
        // (228, 294) is the Exit button, which asks with a Form titled "Exit".
        Emulator.tap(228, 294);
        Form dialog = (Form) Emulator.awaitDialog();
        assertEquals("Exit", dialog.getTitle());
        Emulator.answerDialog(Command.CANCEL);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        assertSame(GameMIDlet.instance.gameCanvas, Emulator.current());
        // The loop runs on: the dialog is asked once per tap, and the menu still answers taps.
        Thread.sleep(300);
        assertSame(GameMIDlet.instance.gameCanvas, Emulator.current());
        Emulator.tap(X, ROW3);
        assertTrue(Game.currentScreen instanceof HelpScreen);
    }

    @Test
    public void feedbackIsSentToTheStudio() throws Exception {
        // Accented and euro characters check that non-ASCII text survives the send, and `nanoTime`
        // makes the text unique so `contains` cannot match feedback from an earlier test.
        final String text = "Tr\u00e8s bien \u20ac " + System.nanoTime();
        Emulator.tap(X, ROW4);
        Emulator.tap(X, ROW2);
        Form form = (Form) Emulator.awaitDialog();
        ((TextField) form.get(0)).setString(text);
        Emulator.answerDialog(Command.OK);
        Emulator.waitFor("the feedback at the server", new Emulator.Condition() {
            public boolean holds() {
                List<String> received = Emulator.server.feedback();
                return received.contains(text);
            }
        }, 5000);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void creditsScrollByThemselvesMoveWithADragAndGoBack() throws Exception {
        Emulator.tap(X, ROW4);
        Emulator.tap(X, ROW1);
        final CreditsScreen credits = (CreditsScreen) Game.currentScreen;
        final int start = Emulator.intField(credits, "scrollY");
        Emulator.waitFor("the credits scrolling up", new Emulator.Condition() {
            public boolean holds() {
                try {
                    // The credits scroll upward by lowering `scrollY`; the wait needs at least 5
                    // px of movement.
                    return Emulator.intField(credits, "scrollY") <= start - 5;
                } catch (Exception e) {
                    // `holds()` declares no checked exceptions, so the reflective read's exception
                    // is rethrown unchecked.
                    throw new AssertionError(e);
                }
            }
        }, 3000);

        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        // Press, drag and release are sent to the canvas one by one so the held and dragged states
        // can be checked in between.
        canvas.pointerPressed(120, 100);
        Thread.sleep(100);
        int held = Emulator.intField(credits, "scrollY");
        Thread.sleep(200);
        assertEquals("a held finger stops the scroll", held, Emulator.intField(credits, "scrollY"));
        canvas.pointerDragged(120, 160);
        // The finger moves 60 px (100 to 160), so `scrollY` must rise by 30.
        assertEquals("a drag moves the text by half its distance", held + 30, Emulator.intField(credits, "scrollY"));
        canvas.pointerReleased(120, 160);

        // Key code -7 must leave the credits for the menu.
        Emulator.key(-7);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        Emulator.tap(X, ROW4);
        Emulator.tap(X, ROW1);
        assertTrue(Game.currentScreen instanceof CreditsScreen);
        Emulator.tap(10, 310);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }
}

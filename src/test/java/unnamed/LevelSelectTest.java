package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.platform.GameMIDlet;

/** The level select screen: five pages of six levels, turned by buttons, soft keys and swipes. */
public class LevelSelectTest {

    private LevelSelectScreen screen;

    @Before
    public void levelSelect() throws Exception {
        screen = Emulator.toLevelSelect();
    }

    private int page() throws Exception {
        return Emulator.intField(screen, "currentPage");
    }

    /** Waits for the page scroll to end; returns the x of level 1's card. */
    private float settled() throws Exception {
        Emulator.waitFor("the page scroll to end", new Emulator.Condition() {
            public boolean holds() {
                try {
                    return !((Boolean) Emulator.field(screen, "movingForward"))
                            && !((Boolean) Emulator.field(screen, "movingBackward"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, 3000);
        // The x of level 1's card tracks the scroll; pages lie 240 px apart, the screen width.
        return ((LevelButton[]) Emulator.field(screen, "levelItems"))[0].position.x;
    }

    @Test
    public void pagesTurnByButtonsKeysAndSwipes() throws Exception {
        float firstPageX = settled();
        assertEquals(1, page());

        Emulator.tap(215, 300); // forward button
        assertEquals(2, page());
        assertEquals(firstPageX - 240, settled(), 0.5f);
        Emulator.tap(25, 300); // back button
        assertEquals(1, page());
        assertEquals(firstPageX, settled(), 0.5f);

        Emulator.key(-6); // left soft key: next page
        assertEquals(2, page());
        // Each turn waits for its scroll to end, so every press starts from rest.
        settled();
        Emulator.key(-6);
        assertEquals(3, page());
        assertEquals(firstPageX - 480, settled(), 0.5f);
        Emulator.key(-7); // right soft key: previous page
        assertEquals(2, page());
        settled();
        Emulator.key(-7);
        assertEquals(1, page());
        settled();

        swipe(-60, 4); // finger to the left: next page
        assertEquals(2, page());
        settled();
        swipe(60, -4); // to the right: previous page
        assertEquals(1, page());
        assertEquals(firstPageX, settled(), 0.5f);
        swipe(0, 60); // a vertical drag turns no page
        swipe(8, 0); // nor a short one
        assertEquals(1, page());
        assertTrue(Game.currentScreen == screen);
    }

    /** A finger drag: press, the device's gesture recogniser reports the drag, release. */
    private static void swipe(int dx, int dy) throws Exception {
        MainCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.pointerPressed(120, 150);
        canvas.pointerDragged(120 + dx, 150 + dy);
        // The drag reaches the screen through the gesture manager, called here as the device's
        // recogniser would call it.
        GestureRegistrationManager.drag(canvas, dx, dy);
        canvas.pointerReleased(120 + dx, 150 + dy);
        Thread.sleep(100);
    }

    @Test
    public void backOnTheFirstPageReturnsToTheMenu() throws Exception {
        // On the first page, the back button leaves for the menu instead of turning a page.
        Emulator.tap(25, 300);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);

        screen = Emulator.toLevelSelect();
        Emulator.key(-7);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void lockedLevelIgnoresTapsAndAnOpenLevelStarts() throws Exception {
        int locked = 0;
        // Counting down leaves locked set to the lowest level from 2 to 6 that has no stars.
        for (int id = 6; id >= 2; id--) {
            if (LevelProgress.getStarCount((byte) id) == 0) {
                locked = id;
            }
        }
        assertTrue("a locked level on the first page", locked != 0);
        // levelId is cleared so that a level starting would show up as a change.
        LevelProgress.levelId = 0;
        tapCard(locked);
        assertTrue(Game.currentScreen == screen);
        assertEquals(0, LevelProgress.levelId);

        tapCard(1); // level 1 is always open
        assertTrue(Game.currentScreen instanceof GameplayScreen);
        assertEquals(1, LevelProgress.levelId);
        assertTrue(MainMenuScreen.arcadeMode);
    }

    private static void tapCard(int levelId) throws Exception {
        int index = levelId - 1;
        Emulator.tap(79 + 89 * (index % 2), 107 + 69 * (index / 2));
    }
}

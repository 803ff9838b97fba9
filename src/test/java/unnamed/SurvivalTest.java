package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.taltavik.platform.Storage;

/** Survival mode: the distance score, the Save Me offer paid in coins, and the game-over screen. */
public class SurvivalTest {

    private static final int COINS = 200;

    /**
     * The coin bank: Navigator.coins is read from the store ("StoredCoins") only when the MIDlet
     * starts, so the running game is given its coins in both places.
     */
    @Before
    public void giveCoins() throws Exception {
        Emulator.toMenu();
        Navigator.coins = COINS;
        Storage.set("StoredCoins", "" + COINS);
    }

    @After
    public void backToMenu() throws Exception {
        Emulator.toMenu();
    }

    private static int reviveCost() throws Exception {
        return Emulator.intField(GameplayScreen.class, "reviveCost");
    }

    /** Releases the unicorn and lets it run, unsteered, into the first obstacle. */
    private static float runToSaveMe() throws Exception {
        // This tap releases the unicorn from its spawn pose.
        Emulator.tap(116, 160);
        Emulator.waitFor("the run", new Emulator.Condition() {
            public boolean holds() {
                return GameplayScreen.distance > 0;
            }
        }, 3000);
        float early = GameplayScreen.distance;
        Emulator.waitFor("the Save Me offer", new Emulator.Condition() {
            public boolean holds() {
                return GameplayScreen.state == 1100;
            }
        }, 10000);
        assertTrue("the distance grows while running", GameplayScreen.distance > early);
        return GameplayScreen.distance;
    }

    @Test
    public void saveMeYesPaysTheDoublingCostAndRevives() throws Exception {
        Emulator.startSurvival();
        // A new survival run starts at distance 0.
        assertEquals(0f, GameplayScreen.distance, 0f);
        for (int revive = 0; revive < 2; revive++) {
            float distance = runToSaveMe();
            int cost = reviveCost();
            // The wallet counts banked and run coins together. Yes takes the cost from the total
            // and banks the rest, so coinsEarned ends at 0.
            int wallet = Navigator.coins + GameplayScreen.coinsEarned;
            Emulator.tap(72, 268); // Yes
            assertEquals(100, GameplayScreen.state);
            assertEquals(wallet - cost, Navigator.coins);
            assertEquals(0, GameplayScreen.coinsEarned);
            assertEquals("" + Navigator.coins, Storage.get("StoredCoins"));
            // Each revive doubles the cost, which the loop checks over two rounds.
            assertEquals(2 * cost, reviveCost());
            assertTrue("the run goes on with its distance", GameplayScreen.distance >= distance);
            assertTrue("waits in its spawn pose", !GameplayScreen.unicornReleased);
        }
    }

    @Test
    public void saveMeNoEndsTheRunAndGameOverStoresTheTopScore() throws Exception {
        Emulator.startSurvival();
        int topBefore = Navigator.topScore;
        runToSaveMe();
        int wallet = Navigator.coins + GameplayScreen.coinsEarned;
        int cost = reviveCost();
        Emulator.tap(168, 268); // No
        assertEquals(500, GameplayScreen.state);
        // No takes nothing and banks the run's coins.
        assertEquals("coins banked, nothing paid", wallet, Navigator.coins);
        assertEquals(cost, reviveCost());
        assertEquals("" + Navigator.coins, Storage.get("StoredCoins"));

        // The top score is the distance truncated to an int.
        int distance = (int) GameplayScreen.distance;
        assertEquals(Math.max(topBefore, distance), Navigator.topScore);
        Emulator.tap(236, 150); // any tap on the game-over screen stores the top score
        assertEquals("" + Navigator.topScore, Storage.get("topScore"));
        assertEquals(500, GameplayScreen.state);

        Emulator.tap(120, 256); // Quit
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }
}

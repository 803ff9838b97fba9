/*
 * Calls game classes directly inside the running emulator and checks their rules. Covered are star
 * storage in `LevelProgress` (ten-level strings "s0" to "s3"), `TileMap` parsing and screen-space
 * lookups, `Bounds` and `Animation` through a `Probe` game object, array growth in `MathUtil`,
 * `BitmapFont` measuring and `Frame` sprite cutting from test sheets, `SettingsStore` persistence
 * and URL encoding, `AnalyticsRequest` query building, and revive affordability. Tests that change
 * statics restore them in `finally`.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.taltavik.platform.Frame;
import com.taltavik.platform.Storage;

/** The rules the screens rest on, called directly inside the running emulator. */
public class RulesTest {

    @Before
    public void menu() throws Exception {
        Emulator.toMenu(); // nothing in play reads the statics these tests set
    }

    // ---------------------------------------------------------------- LevelProgress

    private static int saveStars(int level, int stars) {
        // `saveStarsForLevel` takes its level from the static `levelId`, so that field must be set
        // first.
        LevelProgress.levelId = level;
        LevelProgress.saveStarsForLevel(stars);
        // Returns the stored count, so each assertion sees the result of the save just made.
        return LevelProgress.getStarCount((byte) level);
    }

    @Test
    public void starsAreRaisedNeverLoweredAndZeroIsStoredAsFive() {
        saveStars(25, 1); // opens 26
        // An opened but unplayed level reads 4; a level never opened reads 0, as level 24 does
        // below.
        assertEquals(4, LevelProgress.getStarCount((byte) 26));
        // Zero stars are stored as 5, so a played level stays apart from the 4 of an open one.
        assertEquals("a played level without stars", 5, saveStars(26, 0));
        assertEquals("any stars replace the empty result", 1, saveStars(26, 1));
        assertEquals(3, saveStars(26, 3));
        assertEquals("a worse result keeps the better one", 3, saveStars(26, 2));
        assertEquals(3, saveStars(26, 0));
    }

    @Test
    public void savingOpensTheNextTwoLevelsWithoutTouchingPlayedOnes() {
        saveStars(21, 2);
        assertEquals(4, LevelProgress.getStarCount((byte) 22));
        assertEquals(4, LevelProgress.getStarCount((byte) 23));
        saveStars(20, 1); // its next two, 21 (played) and 22 (open), stay as they are
        assertEquals(2, LevelProgress.getStarCount((byte) 21));
        assertEquals(4, LevelProgress.getStarCount((byte) 22));
        // Level 21 opened only 22 and 23, so 24 is still 0.
        assertEquals(0, LevelProgress.getStarCount((byte) 24));
    }

    @Test
    public void eachTenLevelSegmentIsStoredAcrossS0ToS3() {
        saveStars(9, 3); // opens 10 and 11, in the next segment
        saveStars(29, 1); // opens 30, the last one, alone in s3
        // Level 9 sits at index 9 of "s0" (9 / 10 = 0, 9 % 10 = 9), and level 29 at index 9 of
        // "s2".
        assertEquals('3', Storage.get("s0").charAt(9));
        assertEquals('1', Storage.get("s2").charAt(9));
        // "s3" holds only level 30, at index 0, so its length is 1.
        assertEquals(1, Storage.get("s3").length());
        for (int level = 1; level <= 30; level++) {
            // The segment is `level / 10` and the position `level % 10`; for example, level 10 is
            // index 0 of "s1". Subtracting '0' turns the stored digit into a count.
            String segment = Storage.get("s" + level / 10);
            assertEquals("level " + level, LevelProgress.getStarCount((byte) level), segment.charAt(level % 10) - '0');
        }
        assertTrue(LevelProgress.getStarCount((byte) 10) != 0 && LevelProgress.getStarCount((byte) 11) != 0);
        assertTrue(LevelProgress.getStarCount((byte) 30) != 0);
    }

    // ---------------------------------------------------------------- TileMap

    @Test
    public void levelMapTextIsParsedIntoTiles() {
        // The flag is saved, set for the map and put back in `finally`, so later tests see the old
        // value.
        boolean arcade = MainMenuScreen.arcadeMode;
        MainMenuScreen.arcadeMode = true;
        try {
            TileMap map = new TileMap("/map/Level1.txt", 20, 20);
            // 70 columns of 20 px make a map 1400 px wide.
            assertEquals(70 * 20, map.mapPixelWidth);
            assertEquals(23 * 20, map.maxScrollY);
            // Tile type 325 lies at column 5, row 12, and comes back in pixels.
            assertPoint(5 * 20, 12 * 20, map.findTileOfType(325, 0)); // spawn
            Point[] ends = map.getTilesOfType(326);
            assertEquals(1, ends.length);
            assertPoint(64 * 20, 12 * 20, ends[0]);
            // An absent type gives null, not an empty array.
            assertNull(map.getTilesOfType(999));

            // With no scroll, (5, 285) is column 0, row 14 (285 / 20), and the hit's position is
            // that tile's top-left corner (0, 280).
            TileHit ground = map.getTileAt(5, 285, 0);
            assertEquals(17, ground.tileId);
            assertPoint(0, 280, ground.position);
            assertNull("the gap", map.getTileAt(22 * 20 + 5, 285, 0));
            // y 275 falls in row 13, which is empty in column 0.
            assertNull("above the ground", map.getTileAt(5, 275, 0));
            assertNull(map.getTileAt(-1, 285, 0));

            map.scrollX = 800;
            map.scrollY = 10;
            TileHit hazard = map.getTileAt(105, 255, 0); // world (905, 265): column 45, row 13
            assertEquals(38, hazard.tileId);
            // The tile's world corner (900, 260) minus the scroll (800, 10) gives (100, 250).
            assertPoint(100, 250, hazard.position); // back in screen space
            // 1400 - 240 = 1160 is the scroll that brings the last column to the right edge of a
            // 240 px screen; x 239 is then world x 1399, column 69.
            map.scrollX = 70 * 20 - 240;
            map.scrollY = 0;
            // y 355 is row 17, which holds ground; y 365 is row 18, which is empty.
            assertEquals("last column, last ground row", 17, map.getTileAt(239, 355, 0).tileId);
            assertNull(map.getTileAt(239, 365, 0));
            assertNull("below the map", map.getTileAt(5, 23 * 20, 0));
        } finally {
            MainMenuScreen.arcadeMode = arcade;
        }
    }

    private static void assertPoint(float x, float y, Point p) {
        assertEquals(x, p.x, 0f);
        assertEquals(y, p.y, 0f);
    }

    // ---------------------------------------------------------------- Bounds, Animation

    /** A game object that records the animation ends it is told of. */
    private static final class Probe extends GameObject {
        /**
         * Animation indices passed to `onAnimationEnd`, in call order.
         */
        final List<Integer> ends = new ArrayList<Integer>();

        Probe(int frameWidth, int frameHeight) {
            // Bounds are measured around this position as the frame's centre.
            position = new Point(50, 200);
            animation = new Animation(this);
            animation.addAnimation(frames(3, frameWidth, frameHeight), 90); // 30 ms a frame
            animation.addAnimation(frames(1, frameWidth, frameHeight), -1); // a held frame
        }

        public void update() {
        }

        public void draw(Graphics g) {
        }

        public boolean collidesWith(GameObject other) {
            return false;
        }

        public void onAnimationEnd(int anim) {
            ends.add(anim);
        }
    }

    private static Frame[] frames(int n, int w, int h) {
        Frame[] frames = new Frame[n];
        for (int i = 0; i < n; i++) {
            frames[i] = new Frame();
            frames[i].trimWidth = w;
            frames[i].trimHeight = h;
        }
        return frames;
    }

    @Test
    public void boundsAreTheFrameBoxShrunkByPercentInsets() {
        Probe probe = new Probe(100, 40);
        // 60% of the 100 px width is 60 px, 30 off each side, so left is 30; 10% of the 40 px
        // height is 4 px, 2 off top and bottom.
        Bounds b = new Bounds(probe, 60, 10); // the unicorn's dash box
        assertEquals(50 - 50 + 30, b.left);
        assertEquals(50 + 50 - 30, b.right);
        assertEquals(200 - 20 + 2, b.top);
        assertEquals(200 + 20 - 2, b.bottom);
        assertEquals(36, b.height());
        // With zero insets, the box is the whole 100 x 40 frame around x 50.
        b.updateBounds(probe, 0, 0);
        assertEquals(0, b.left);
        assertEquals(100, b.right);
        assertEquals(40, b.height());
    }

    /** Steps the animation once per frame time (a little more than its 30 ms). */
    private static void advance(Animation a, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // 40 ms is longer than the 30 ms frame time, so each call is expected to move exactly
            // one frame.
            Thread.sleep(40);
            a.advanceFrame();
        }
    }

    @Test
    public void limitedRepeatsEndOnTheLastFrameAndTellTheListenerOnce() throws Exception {
        Probe probe = new Probe(10, 10);
        Animation a = probe.animation;
        // The second argument restarts the animation from frame 0, and the third sets how many
        // times it plays.
        a.setAnimation(0, true, 2);
        // Two passes of three frames: five steps end on frame 2 of the second pass.
        advance(a, 5); // 0 1 2 | 0 1 2
        assertEquals(2, a.currentFrame);
        assertTrue(probe.ends.isEmpty());
        // A sixth step would begin a third pass; instead the frame stays on 2 and the listener
        // hears of animation 0 once.
        advance(a, 1);
        assertEquals(2, a.currentFrame); // held on the last frame
        assertEquals(1, probe.ends.size());
        assertEquals(0, probe.ends.get(0).intValue());
    }

    @Test
    public void minusOneRepeatsLoopForever() throws Exception {
        Probe probe = new Probe(10, 10);
        Animation a = probe.animation;
        // With -1 the animation wraps: 3 steps go 0, 1, 2, 0, and 10 steps in all land on 10 % 3 =
        // 1.
        a.setAnimation(0, true, -1);
        advance(a, 3);
        assertEquals(0, a.currentFrame); // wrapped round
        advance(a, 7);
        assertEquals(1, a.currentFrame);
        assertTrue(probe.ends.isEmpty());
    }

    @Test
    public void durationMinusOneHoldsTheFrame() throws Exception {
        Probe probe = new Probe(10, 10);
        Animation a = probe.animation;
        // Animation 1 has one frame with duration -1, so it never advances and never reports an
        // end.
        a.setAnimation(1, false, 1);
        advance(a, 3);
        assertEquals(0, a.currentFrame);
        assertTrue(probe.ends.isEmpty());
    }

    @Test
    public void settingTheSameAnimationKeepsItsFrameUnlessForced() throws Exception {
        Probe probe = new Probe(10, 10);
        Animation a = probe.animation;
        a.setAnimation(0, true, -1);
        advance(a, 1);
        assertEquals(1, a.currentFrame);
        // The same index without a forced restart keeps frame 1.
        a.setAnimation(0, false, 1);
        assertEquals(1, a.currentFrame);
        a.setAnimation(0, true, 1);
        assertEquals(0, a.currentFrame);
        advance(a, 1);
        // A different animation starts at frame 0 even without a forced restart.
        a.setAnimation(1, false, 1);
        assertEquals(1, a.currentAnim);
        assertEquals(0, a.currentFrame);
    }

    @Test
    public void arraysGrowByTheSlotsAskedForAndKeepTheirEntries() {
        Point first = new Point();
        // One entry plus 3 new slots gives length 4, and the old entry is the same object.
        Point[] points = MathUtil.expandVectorArray(new Point[]{first}, 3);
        assertEquals(4, points.length);
        assertSame(first, points[0]);
        assertEquals(3, MathUtil.expandIntRows(new int[1][], 2).length);
        assertEquals(3, MathUtil.expandRowArray(new Frame[1][], 2).length);
    }

    // ---------------------------------------------------------------- fonts and sprite sheets

    @Test
    public void fontMeasuresByGlyphAdvanceAndUnknownsBySpaceWidth() {
        BitmapFont font = new BitmapFont("Trail/1"); // test sheet: a, o, the quote (empty name), b
        assertEquals("line height and space width come from 'o'", 4, font.getLineHeight());
        // 'a' advances 3 and 'b' 6.
        assertEquals(3 + 6, font.measure("ab"));
        // The quote glyph adds 2: 3 + 2 + 6 = 11.
        assertEquals(3 + 2 + 6, font.measure("a\"b"));
        assertEquals("no glyph: space width", 4, font.measure("?"));
        assertEquals("the space entry is skipped", 4, font.measure(" "));
        // 'z' is in the sheet with zero size, so it is dropped and measured like an unknown
        // character.
        assertEquals("a zero-sized glyph is not kept", 4, font.measure("z"));
    }

    @Test
    public void fontCountingSkipsAnEntryAtTheVeryStartOfTheFile() {
        BitmapFont font = new BitmapFont("Trail/2"); // begins with "<spr": o, a and b
        assertEquals(3, font.measure("a"));
        // 'b' is measured at the space width of 4, as a character with no glyph would be.
        assertEquals("one entry too few is read: the last glyph, b, is missing", 4, font.measure("b"));
    }

    @Test
    public void spriteSheetFramesAreCutAndScaled() {
        Frame[] dash = Frame.loadSprites("/GameObjects/Unicorn/Dash/Dash");
        assertEquals(3, dash.length);
        // The third dash frame is 40 px wide, and its image is too.
        assertEquals(40, dash[2].trimWidth);
        assertEquals(40, dash[2].image.getWidth());

        Frame[] scaled = Frame.loadSprites("Trail/3"); // test sheet with scale="50"
        // In the scaled sheet, the trim fields keep their given values (9 x 7 for the first frame)
        // while the cut images come out smaller.
        assertEquals(2, scaled.length);
        assertEquals(1, scaled[0].trimX);
        assertEquals(2, scaled[0].trimY);
        assertEquals(9, scaled[0].trimWidth);
        assertEquals(7, scaled[0].trimHeight);
        assertEquals(4, scaled[0].image.getWidth());
        assertEquals(2, scaled[0].image.getHeight());
        assertEquals(2, scaled[1].image.getWidth());
        assertEquals(6, scaled[1].trimHeight);
    }

    // ---------------------------------------------------------------- settings and URLs

    @Test
    public void settingsSurviveASaveAndALoad() throws Exception {
        // The time suffix keeps this store apart from any earlier one with a similar name.
        String name = "rules-" + System.nanoTime();
        SettingsStore store = new SettingsStore(name);
        store.put("name", "first");
        store.putInt("lives", 3);
        // 2^40 does not fit in an int, so this checks the long path.
        store.putLong("big", 1L << 40);
        store.save();
        store.put("name", "Zo\u00eb"); // replaced in place
        store.save(); // the store keeps one record, rewritten

        // A new instance reads back what `save()` wrote.
        SettingsStore loaded = new SettingsStore(name);
        assertEquals(3, loaded.size());
        assertEquals("Zo\u00eb", loaded.get("name"));
        assertEquals(3, loaded.getInt("lives"));
        assertEquals(1L << 40, loaded.getLong("big"));
        // A missing int key gives `Integer.MIN_VALUE`.
        assertEquals(Integer.MIN_VALUE, loaded.getInt("missing"));
        RecordStore rs = RecordStore.openRecordStore(name, false);
        // Two saves still leave one record, rewritten rather than added.
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void urlEncodingKeepsSafeCharactersAndEncodesUtf8Bytes() {
        // Letters, digits and `.-*_` pass unchanged.
        assertEquals("AZaz09.-*_", SettingsStore.urlEncode("AZaz09.-*_", "UTF-8"));
        // Every other byte becomes % plus two uppercase hex digits; for example, space is %20 and
        // newline is %0A.
        assertEquals("a%20b%26c%3Dd%2F%0A", SettingsStore.urlEncode("a b&c=d/\n", "UTF-8"));
        // 'é' is two UTF-8 bytes (C3 A9), and '€' below is three (E2 82 AC).
        assertEquals("%C3%A9t%C3%A9", SettingsStore.urlEncode("\u00e9t\u00e9", "UTF-8"));
        assertEquals("%E2%82%AC5", SettingsStore.urlEncode("\u20ac5", "UTF-8"));
        // A null encoding still gives the UTF-8 bytes.
        assertEquals("%C3%A9", SettingsStore.urlEncode("\u00e9", null));
        // `encode` uses the platform's `microedition.encoding` property.
        assertEquals(SettingsStore.urlEncode("/start", System.getProperty("microedition.encoding")),
                SettingsStore.encode("/start"));
    }

    @Test
    public void analyticsQueryDropsEmptyValuesAndKeepsFirstSetOrder() {
        AnalyticsRequest request = new AnalyticsRequest();
        // The URL is expected to start with the preset parameters, in their own order, and end
        // with new names in the order they were first set.
        request.setParameter("utmp", "%2Fmenu");
        request.setParameter("zz", "1");
        request.setParameter("utmwv", "2"); // replaced in its slot
        request.setParameter("utmhn", ""); // now empty: left out
        String url = request.buildUrl();
        assertTrue(url, url.startsWith("http://www.google-analytics.com/__utm.gif?utmwv=2&utmn="));
        assertTrue(url, url.endsWith("&utmje=1&utmp=%2Fmenu&zz=1"));
        // No empty value may appear, so "=&" never occurs.
        assertFalse(url, url.indexOf("utmhn") != -1 || url.indexOf("utmdt") != -1 || url.indexOf("=&") != -1);
        assertEquals(url, request.toString());
    }

    // ---------------------------------------------------------------- survival revive

    @Test
    public void reviveNeedsMoreCoinsThanItsCost() throws Exception {
        int coins = Navigator.coins;
        int earned = GameplayScreen.coinsEarned;
        // `reviveCost` is a private static read by reflection.
        int cost = Emulator.intField(GameplayScreen.class, "reviveCost");
        try {
            // Banked plus run coins must exceed the cost: exactly the cost fails, cost - 3 + 4 =
            // cost + 1 passes, and cost - 3 + 3 fails again.
            Navigator.coins = cost;
            GameplayScreen.coinsEarned = 0;
            assertFalse("exactly the cost is not enough", GameplayScreen.canAffordRevive());
            Navigator.coins = cost - 3;
            GameplayScreen.coinsEarned = 4;
            assertTrue("banked and run coins count together", GameplayScreen.canAffordRevive());
            GameplayScreen.coinsEarned = 3;
            assertFalse(GameplayScreen.canAffordRevive());
        } finally {
            // Both statics are restored so later tests see the wallet unchanged.
            Navigator.coins = coins;
            GameplayScreen.coinsEarned = earned;
        }
    }
}

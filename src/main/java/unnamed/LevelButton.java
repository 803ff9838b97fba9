/*
 * Turns a stored level state into a drawable tile: the constructor decides lock and star display,
 * then places the number text and three star slots relative to position. translate moves every
 * point by the same amount for horizontal scrolling, while updatePositions rebuilds the x values
 * from position alone. Images and font are static, so every tile shares them; the font is built by
 * the first construction while it is null, at start or after unloadImages.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

/**
 * One selectable level tile: draws the locked image, or the select image with its number and three
 * star slots. The static images must be loaded through loadImages before any instance is built,
 * since the constructor reads selectImage and starImage.
 */
final class LevelButton {

    public static SpriteImage lockedImage;
    public static SpriteImage selectImage;
    private static SpriteImage starImage;
    private static SpriteImage emptyStarImage;
    /**
     * Shared by every tile; unloadImages clears it and the next constructor rebuilds it.
     */
    private static BitmapFont font;

    public byte levelId;
    public boolean isLocked;

    public Point position;
    public Point[] starPositions;
    public Point textPos;

    public String levelIdText;

    /**
     * Filled stars drawn, 0 to 3; the remaining slots of the three get emptyStarImage.
     */
    private byte starCount;
    private boolean showStars;

    /**
     * Percentages of the screen, turned into pixels by LevelSelectScreen.percentToX and
     * percentToY.
     */
    private float starOffsetX = 3;
    private float starOffsetY = 14.25f;
    private float starSpacing = .15f; // in % of screen width

    public LevelButton(Point position, byte id, byte levelState) {
        levelId = id;
        this.position = position;
        levelIdText = "" + id;
        if (font == null) {
            font = new BitmapFont("font/level");
        }

        // States 1 to 3 show that many filled stars, 5 shows three empty stars, 4 unlocks with no
        // stars, and 0 locks by falling through to the empty default; any other value keeps the
        // field defaults, unlocked with no stars.
        switch (levelState) {
        case 1:
        case 2:
        case 3:
            isLocked = false;
            showStars = true;
            starCount = levelState;
            break;
        case 5:
            isLocked = false;
            showStars = true;
            starCount = 0;
            break;
        case 4:
            isLocked = false;
            starCount = 0;
            break;
        case 0:
            isLocked = true;
        default:
        }
        // Level 1 is unlocked whatever its state.
        if (levelId == 1) {
            isLocked = false;
        }
        initStars();
        textPos = new Point(this.position.x, this.position.y);
        // Centers the number: a 60-wide image and 14-wide text give an offset of 30 - 7 = 23; for
        // y, a 60-high image and line height 20 give 30 - 20 = 10.
        textPos.x += selectImage.getWidth() / 2 - font.measure(levelIdText) / 2;
        textPos.y += selectImage.getHeight() / 2 - font.getLineHeight();
    }

    public void translate(float tx) {
        this.position.x += tx;
        this.textPos.x += tx;
        for (int i = 0; i < starPositions.length; i++) {
            starPositions[i].x += tx;
        }
    }

    private void initStars() {

        starPositions = new Point[3];
        // Star i sits at x + i * (star width + spacing); with width 16 and spacing 2 the slots
        // start at x, x + 18 and x + 36.
        float x = position.x + LevelSelectScreen.percentToX(starOffsetX);

        int percentX = LevelSelectScreen.percentToX(starSpacing);
        float y = position.y + LevelSelectScreen.percentToY(starOffsetY);

        for (int i = 0; i < starPositions.length; i++) {
            starPositions[i] = new Point();
            starPositions[i].x = (int) (x + i * (starImage.getWidth() + percentX));
            starPositions[i].y = (int) y;
        }
    }

    public void draw(Graphics g) {

        // Skips drawing when the tile lies wholly left of the screen or starts past its right
        // edge.
        if (position.x + selectImage.getWidth() < 0 || position.x > Game.screenWidth) {
            return;
        }
        // Locked tiles show only lockedImage, without number or stars.
        if (isLocked) {
            SpriteImage.drawImage(g, lockedImage, (int) position.x, (int) position.y);
        } else {

            SpriteImage.drawImage(g, selectImage, (int) position.x, (int) position.y);
            font.drawText(levelIdText, g, (int) textPos.x, (int) textPos.y);

            if (showStars) {
                for (int i = 0; i < starCount; i++) {
                    SpriteImage.drawImage(g, starImage, (int) starPositions[i].x, (int) starPositions[i].y);
                }
                for (int i = starCount; i < starPositions.length; i++) {
                    SpriteImage.drawImage(g, emptyStarImage, (int) starPositions[i].x, (int) starPositions[i].y);
                }
            }

        }

    }

    /*
     * Update the horizontal position of the stars and text
     * that make up the level button, from the button position.
     */
    public void updatePositions() {
        // Repeats the formulas of the constructor and initStars, so they must change together; y
        // values stay as they were.
        textPos.x = position.x + selectImage.getWidth() / 2 - font.measure(levelIdText) / 2;

        float x = position.x + LevelSelectScreen.percentToX(starOffsetX);
        int percentX = LevelSelectScreen.percentToX(starSpacing);
        for (int i = 0; i < starPositions.length; i++) {
            starPositions[i].x = (int) (x + i * (starImage.getWidth() + percentX));
        }
    }

    public String toString() {
        return "levelID: " + levelId + ", Position: " + position.toString() + ", isLocked: " + isLocked;
    }

    public static void loadImages() {
        starImage = new SpriteImage("level select/start.png");
        lockedImage = new SpriteImage("level select/locked_level.png");
        selectImage = new SpriteImage("level select/level_select.png");
        emptyStarImage = new SpriteImage("level select/level.png");
    }

    /**
     * After this, loadImages must run again before tiles are built or drawn.
     */
    public static void unloadImages() {
        lockedImage = null;
        selectImage = null;
        starImage = null;
        emptyStarImage = null;
        font = null;
    }

}

package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class CursorController {



    private static SpriteImage cursorImage;
    public static Point cursor;

    private static boolean moveLeft;
    private static boolean moveRight;
    private static boolean moveDown;
    private static boolean moveUp;

    private static int moveStep;

    /**
     * Initializes the cursor image and its position.
     */
    public static void init() {
        try {
            // The step is two percent of screen width per update, so on a 240-pixel screen the
            // cursor moves 4 pixels per update.
            moveStep = (int) (Game.screenWidth * 0.02f);
            cursorImage = new SpriteImage("selector.png");
            cursor = new Point(Game.screenWidth / 2, Game.screenHeight / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the cursor image at its current position.
     * @param g The graphics object used for rendering.
     */
    public static void render(Graphics g) {
        // If init failed, nothing is drawn, and update also does nothing while the cursor is null.
        if (cursorImage == null || cursor == null) {
            return;
        }

        SpriteImage.drawImage(g, cursorImage, (int) cursor.x, (int) cursor.y);
    }

    /**
     * Updates the cursor's position based on movement flags.
     */
    public static void update() {
        if (cursor == null) {
            return;
        }

        // Opposite flags may both be set; the steps then cancel out and the cursor stays put on
        // that axis.
        if (moveRight) {
            cursor.x += moveStep;
        }
        if (moveUp) {
            cursor.y -= moveStep;
        }
        if (moveLeft) {
            cursor.x -= moveStep;
        }
        if (moveDown) {
            cursor.y += moveStep;
        }

        // Clamping to the full screen size lets the cursor sit exactly on the right or bottom
        // edge.
        cursor.x = MathUtil.clamp(cursor.x, 0, Game.screenWidth);
        cursor.y = MathUtil.clamp(cursor.y, 0, Game.screenHeight);
    }

    /**
     * Handles key press events and sets movement flags.
     * @param keyCode The key code of the pressed key.
     */
    public static void keyPressed(int keyCode) {
        // Two key codes map to each direction, and a flag stays set until the matching release
        // arrives.
        switch (keyCode) {
            case 116:
                moveLeft = true;
                break;
            case 114:
                moveUp = true;
                break;
            case 117:
                moveRight = true;
                break;
            case 105:
                moveUp = true;
                break;
            case 109:
                moveRight = true;
                break;
            case 115:
                moveDown = true;
                break;
            case 111:
                moveDown = true;
                break;
            case 107:
                moveLeft = true;
                break;
            default:
                break;
        }
    }

    /**
     * Handles key release events and resets movement flags.
     * @param keyCode The key code of the released key.
     */
    public static void keyReleased(int keyCode) {
        switch (keyCode) {
            case 116:
                moveLeft = false;
                break;
            case 114:
                moveUp = false;
                break;
            case 117:
                moveRight = false;
                break;
            case 105:
                moveUp = false;
                break;
            case 109:
                moveRight = false;
                break;
            case 115:
                moveDown = false;
                break;
            case 111:
                moveDown = false;
                break;
            case 107:
                moveLeft = false;
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a scrolling credits roll. Title rows and body rows are drawn as two centered sets of lines
 * that share one vertical offset, scrollY. update moves that offset up one pixel per call unless a
 * finger or cursor is held down, and wraps it once the text has passed. Presses, whether from the
 * touch screen or from select-style keys standing in for the cursor, pause the roll and can hit
 * the back button. Dragging moves the text directly. The back button, the right soft key and the
 * back key all go to screen 1000.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Screen {

    /**
     * Pixel y of row 0; it grows downward, so the text rises as this value falls.
     */
    private int scrollY;

    /**
     * Pointer y from the previous press or drag event, used to turn each drag into a delta.
     */
    private int lastTouchY;

    /**
     * Pixels the roll climbs per update while not dragging.
     */
    private int scrollSpeed;

    /**
     * Set on every press and cleared on release, so a plain tap also pauses the roll while held.
     */
    private boolean isDragging;

    /**
     * Only written and read inside paint, as the y of the title row being drawn.
     */
    private int textY;

    private SpriteImage backButtonImage;

    private SpriteImage backgroundImage;

    private BitmapFont bodyFont;

    private BitmapFont titleFont;

    /**
     * Each row is a one-element array; paint reads only element 0, and a blank string keeps its
     * row as spacing.
     */
    private String[][] titleLines;

    /**
     * The rows line up with titleLines by index, so both columns share the same y for the same row.
     */
    private String[][] bodyLines;

    public CreditsScreen() {
        this.scrollY = 0;
        this.scrollSpeed = 1;
        this.isDragging = false;
        this.titleLines = new String[][]{{"UNICORN RUN"
        },
                {""},
                {""},
                {""},

                {"Copyright 2015"},
                {"Example Studio"},
                {""},
                {""},


                //Info and Support
                {"Info and Support"},
                {""},
                {""},
                {""},

                //Privacy Policy
                {"Privacy Policy"},
                {""},
                {""},

                //Disclaimer
                {"Disclaimer"},
                {""},
                {""},
                {""},
                {""},
                {""},
                {""},
                {""},
                {""},
                {""},

                //Credits
                {"Credits"},
                {""},
                //Project Lead
                {"Project Lead"},
                {""},
                {""},
                //Programmer
                {"Programmer"},
                {""},
                {""},
                {""},
                //Artist
                {"Artist"},
                {""},
                {""},
                {""},
                {""},
                //Level Design
                {"Level Design"},
                {""},
                {""},
                //Animation
                {"Animation"},
                {""},
                {""},
                //QA
                {"Quality Assurance"},
                {""},
                {""},
                {""},
                //Like us
                {"Like us on Facebook"},
                {"facebook.com/ExampleStudio"},
                {""},
                {""},
                {"Thanks for playing!"}};

        this.bodyLines = new String[][]{
                {""},
                {""},

                {"Version 1.2.0"},
                {""},
                {""},
                {""},
                {""},
                {""},
                {""},

                {"www.studio.example"},
                {"support@studio.example"},
                {""},
                {""},


                {"www.studio.example/privacy"},
                {""},
                {""},


                {"This software is provided without"},
                {"warranty of any kind. Developer"},
                {"will not be liable to any damages or"},
                {"loss relating to your use of this"},
                {"software. Visit www.studio.example"},
                {"for more details."},
                {""},
                {""},
                {""},
                {""},
                {""},

                //Credits
                {""},

                //Project Lead
                {"Alex Morgan"},
                {""},
                {""},

                //Programmer
                {"Jordan Lee"},
                {"Alex Morgan"},
                {""},
                {""},

                //Artist
                {"Casey Brooks"},
                {"Riley Carter"},
                {"Taylor Quinn"},
                {""},
                {""},

                //Level Design
                {"Morgan Hayes"},
                {""},
                {""},

                //Animation
                {"Riley Carter"},
                {""},
                {""},

                //QA
                {"Jamie Parker"},
                {"Riley Carter"}

        };
        // Starting at the screen height puts row 0 just below the bottom edge, so the roll enters
        // from below; this replaces the 0 set above.
        this.scrollY = Game.screenHeight;

        this.backButtonImage = new SpriteImage("/back-button.png");
        this.backgroundImage = new SpriteImage("/background.png");
        // The fonts come from shared Navigator instances; releaseResources only drops these
        // references.
        this.titleFont = Navigator.fontMain;
        this.bodyFont = Navigator.fontHeading;
    }

    public final void onKeyRepeated(final int keyCode) {
    }

    public final void update() {
        if (!this.isDragging) {
            // Auto-scroll is suspended while a press is held, so a drag is not fought by the roll.
            this.scrollY -= this.scrollSpeed;
        }
        // The wrap happens after (total rows × line height) pixels. With 70 rows and a 10-pixel
        // line height, that is -700.
        if (this.scrollY <= -((this.titleLines.length + this.bodyLines.length) * this.titleFont.getLineHeight())) {
            // Resetting to the screen height sends the text back below the bottom edge to roll in
            // again.
            this.scrollY = Game.screenHeight;
        }
        // The cursor is stepped every frame, whatever the scroll state.
        CursorController.update();
    }

    public final void paint(final Graphics g) {
        // Centering uses integer halves, so an odd size leaves the image one pixel left of or
        // above true center.
        SpriteImage.drawImage(g, this.backgroundImage, Game.screenWidth / 2 - this.backgroundImage.getWidth() / 2, Game.screenHeight / 2 - this.backgroundImage.getHeight() / 2);
        for (int i = 0; i < this.titleLines.length; ++i) {
            if (this.titleLines == null) {
                return;
            }
            // Rows are spaced one and a half title line heights apart: with a 10-pixel line
            // height, that is 15 px, so row 4 sits at scrollY + 60.
            this.textY = i * (this.titleFont.getLineHeight() * 3 / 2) + this.scrollY;
            // Each line is uppercased before both measuring and drawing, so the centering matches
            // the drawn width.
            this.titleFont.drawText(this.titleLines[i][0].toUpperCase(), g, Game.screenWidth / 2 - this.titleFont.measure(this.titleLines[i][0].toUpperCase()) / 2, this.textY);
        }
        for (int i = 0; i < this.bodyLines.length; ++i) {
            if (this.bodyLines == null) {
                return;
            }
            // Body rows use the title font's spacing, so a body row lands on the same y as the
            // title row with the same index.
            final int pos = i * (this.titleFont.getLineHeight() * 3 / 2) + this.scrollY;
            if (Game.screenWidth < 200) {
                this.bodyFont.drawText(this.bodyLines[i][0].toUpperCase(), g, Game.screenWidth / 2 - this.bodyFont.measure(this.bodyLines[i][0].toUpperCase()) / 2, pos);
            } else {
                this.bodyFont.drawText(this.bodyLines[i][0].toUpperCase(), g, Game.screenWidth / 2 - this.bodyFont.measure(this.bodyLines[i][0]) / 2, pos);
            }
        }
        // Drawn after the text so the button stays on top of any line scrolling under it.
        SpriteImage.drawImage(g, this.backButtonImage, 0, Game.screenHeight - this.backButtonImage.getHeight());
        CursorController.render(g);
    }

    public final void onKeyPressed(final int keyCode) {
        CursorController.keyPressed(keyCode);
        // Per MainCanvas.translateKey, 103 is select, 102 the left soft key and 108 the 5 key;
        // these act as a tap at the cursor, which also pauses the roll until the matching release.
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && CursorController.cursor != null) {
            this.onPointerPressed(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
        }
        if (keyCode == 101) {
            Navigator.goToScreen(1000);
        }
    }

    public final void onKeyReleased(final int keyCode) {
        CursorController.keyReleased(keyCode);
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && CursorController.cursor != null) {
            this.onPointerReleased(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
        }
    }

    public final void onPointerPressed(final int pointerId, final int x, final int y) {
        // The hit box is the back button grown by half in each direction from the bottom-left
        // corner: for a 40×30 button on a 320-pixel-high screen, x must be in (0, 60) and y in
        // (275, 320).
        if (x > 0 && x < this.backButtonImage.getWidth() + 50 * this.backButtonImage.getWidth() / 100 && y > Game.screenHeight - (this.backButtonImage.getHeight() + 50 * this.backButtonImage.getHeight() / 100) && y < Game.screenHeight) {
            Navigator.goToScreen(1000);
        }
        // Recorded even when the back button was hit, so a following drag starts from this y.
        this.lastTouchY = y;
        this.isDragging = true;
    }

    public final void onPointerReleased(final int pointerId, final int x, final int y) {
        this.isDragging = false;
    }

    public final void onPointerDragged(final int x, final int y) {
        // Text follows the finger at half speed: dragging down 20 px moves it down 10. Integer
        // division turns a 1-pixel step into 0, but lastTouchY still advances.
        this.scrollY += (y - this.lastTouchY) / 2;
        this.lastTouchY = y;
    }

    public final void onBackKey() {
        Navigator.goToScreen(1000);
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    /**
     * Afterwards update and paint would read the nulled arrays and fonts, so the screen must not
     * be updated or painted again.
     */
    public final void releaseResources() {
        this.backButtonImage = null;
        this.backgroundImage = null;
        this.titleLines = null;
        this.bodyLines = null;
        this.bodyFont = null;
        this.titleFont = null;
    }
}

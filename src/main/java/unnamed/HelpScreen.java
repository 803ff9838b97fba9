/*
 * Help screen that shows one of two help images, chosen by whether the device supports touch, with
 * a back button at the bottom left. Keys move a cursor through CursorController, and three key
 * codes are turned into a pointer press at the cursor, so the back button works with or without
 * touch.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {

    private SpriteImage helpImage;
    private SpriteImage backButtonImage;

    HelpScreen() {
        if (GameMIDlet.instance.isTouchSupported()) {
            helpImage = new SpriteImage("HelpView/helpview.png");
        } else {
            helpImage = new SpriteImage("HelpView/helpview2.png");
        }
        backButtonImage = new SpriteImage("/back-button.png");
    }

    public final void update() {
        CursorController.update();
    }

    public final void paint(Graphics g) {
        SpriteImage.drawImage(g, helpImage, 0, 0);
        SpriteImage.drawImage(g, backButtonImage, 0, Game.screenHeight - backButtonImage.getHeight());
        CursorController.render(g);
    }

    public final void onKeyPressed(int keyCode) {
        CursorController.keyPressed(keyCode);
        
        // Only these three codes act as a tap, and only once a cursor exists.
        if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                this.onPointerPressed(keyCode, cx, cy);
            }
        }
    }

    public final void onKeyReleased(int keyCode) {
        CursorController.keyReleased(keyCode);
        
        if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                this.onPointerReleased(keyCode, cx, cy);
            }
        }
    }

    public final void onPointerPressed(int pointerId, int sx, int sy) {
        // The hit area is the button grown by half in each dimension: a 40 by 30 button accepts
        // taps with x below 60 and y above screenHeight minus 45.
        int backWidth = backButtonImage.getWidth() + (50 * backButtonImage.getWidth()) / 100;
        int backTop = Game.screenHeight - (backButtonImage.getHeight() + (50 * backButtonImage.getHeight()) / 100);
        
        if (sx > 0 && sx < backWidth && sy > backTop && sy < Game.screenHeight) {
            // Acts on press, since onPointerReleased does nothing.
            Navigator.goToScreen(1000);
        }
    }

    public final void onPointerReleased(int pointerId, int x, int y) {
    }

    public final void onPointerDragged(int x, int y) {
    }

    public final void onBackKey() {
    }

    public final void onKeyRepeated(int keyCode) {
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final void releaseResources() {
        // Frees both images, which paint and onPointerPressed read.
        helpImage = null;
        backButtonImage = null;
    }
}

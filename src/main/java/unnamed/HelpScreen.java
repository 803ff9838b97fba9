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

    public final void onKeyPressed(int code) {
        CursorController.keyPressed(code);
        
        if (code == 103 || code == 102 || code == 108) {
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                this.onPointerPressed(code, cx, cy);
            }
        }
    }

    public final void onKeyReleased(int code) {
        CursorController.keyReleased(code);
        
        if (code == 103 || code == 102 || code == 108) {
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                this.onPointerReleased(code, cx, cy);
            }
        }
    }

    public final void onPointerPressed(int code, int sx, int sy) {
        int backWidth = backButtonImage.getWidth() + (50 * backButtonImage.getWidth()) / 100;
        int backTop = Game.screenHeight - (backButtonImage.getHeight() + (50 * backButtonImage.getHeight()) / 100);
        
        if (sx > 0 && sx < backWidth && sy > backTop && sy < Game.screenHeight) {
            Navigator.goToScreen(1000);
        }
    }

    public final void onPointerReleased(int arg0, int arg1, int arg2) {
    }

    public final void onPointerDragged(int arg0, int arg1) {
    }

    public final void onBackKey() {
    }

    public final void onKeyRepeated(int arg0) {
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final void releaseResources() {
        helpImage = null;
        backButtonImage = null;
    }
}

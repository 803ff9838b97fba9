/*
 * Shows a centred logo on white for three seconds from construction, then moves to screen 1000
 * through Navigator. All input and lifecycle events are ignored. releaseResources drops the logo
 * when the screen is replaced.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen {
    private SpriteImage logo = new SpriteImage("/company_logo.png");
    private long startTime = System.currentTimeMillis();

    public final void update() {
        // The time is measured from construction, because startTime is set when the field is
        // initialised.
        if(System.currentTimeMillis() - this.startTime > 3000.0D) {
            Navigator.goToScreen(1000);
        }

    }

    public final void paint(Graphics graphics) {
        SpriteImage.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255);
        // The null check covers frames painted after releaseResources has dropped the logo.
        if(this.logo != null) {
            SpriteImage.drawImage(graphics, this.logo, Game.screenWidth / 2 - this.logo.getWidth() / 2, Game.screenHeight / 2 - this.logo.getHeight() / 2);
        }

    }

    public final void onKeyPressed(int keyCode) {
    }

    public final void onKeyReleased(int keyCode) {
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
        this.logo = null;
    }

    public final void onPointerPressed(int pointerId, int x, int y) {
    }

    public final void onPointerReleased(int pointerId, int x, int y) {
    }

    public final void onPointerDragged(int x, int y) {
    }
}

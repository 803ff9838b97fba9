/*
 * Callback set that each screen implements: a per-frame update and paint, key and pointer input,
 * the back key, pause and resume, and releaseResources to drop its assets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void onPointerPressed(int pointerId, int x, int y);

    public abstract void onPointerReleased(int pointerId, int x, int y);

    public abstract void onPointerDragged(int x, int y);

    public abstract void onBackKey();

    public abstract void onKeyRepeated(int keyCode);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void releaseResources();
}

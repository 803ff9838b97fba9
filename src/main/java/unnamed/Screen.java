package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    public abstract void update();

    public abstract void render(Graphics g);

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pointerPressed(int code, int x, int y);

    public abstract void pointerReleased(int code, int x, int y);

    public abstract void pointerDragged(int x, int y);

    public abstract void onEnter();

    public abstract void onNavigate(int direction);

    public abstract void onExit();

    public abstract void onResume();

    public abstract void onDestroy();
}

/*
 * End-of-level marker that scrolls in with the level and latches reachedEnd once it reaches its
 * resting spot at the right edge of the screen, stopping the music and playing the level-cleared
 * sound. Cache.render skips it by its 444 tag, and Cache.renderEndOfLevel draws it.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class GameMode extends GameObject {
    private SpriteImage endpointImage;
    public static GameMode instance;
    public static boolean reachedEnd;
    public static boolean paused;

    public GameMode(int x, int y) {
        GameMode.instance = this;
        typeId = 444;
        endpointImage = new SpriteImage("EndOfLevel/endpoint.png");
        position = new Point();
        position.x = x;
        position.y = y + TileMap.tileHeight - (endpointImage.getHeight() / 2);
    }

    public final void update() {
        // Once the end is reached, horizontal scrolling stops, but the vertical push still
        // applies.
        if (!GameMode.reachedEnd) {
            position.x -= Unicorn.instance.velocity.x;
        }
        position.y -= Unicorn.pushOffset;
        
        try {
            float targetX = Game.screenWidth - endpointImage.getWidth();
            // The reachedEnd test makes the music stop and the sound play only on the first frame
            // past the target.
            if (position.x < targetX && !GameMode.reachedEnd) {
                GameMode.reachedEnd = true;
                
                if (GameplayScreen.instance.music != null) {
                    GameplayScreen.instance.music.stop();
                }
                
                if (MainMenuScreen.soundOn) {
                    SoundManager.playSound(Codes.levelClearedSound);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void draw(Graphics g) {
        float targetX = Game.screenWidth - endpointImage.getWidth();
        // Past the target, the image is pinned at the right edge instead of drifting further left.
        if (position.x < targetX) {
            SpriteImage.drawImage(g, endpointImage, Game.screenWidth - endpointImage.getWidth(), (int) position.y);
        } else {
            SpriteImage.drawImage(g, endpointImage, (int) position.x, (int) position.y);
        }
    }

    public final void onAnimationEnd(int state) {
    }

    public final boolean collidesWith(GameObject other) {
        // Always false, so the marker is never removed by collision.
        return false;
    }
}

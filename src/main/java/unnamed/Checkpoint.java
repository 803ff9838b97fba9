/*
 * A level marker that scrolls with the world while the unicorn runs. Once the unicorn's left edge
 * has moved past the marker, it copies the current gem, smashed-obstacle and coin totals into
 * static fields and sets a static flag. Because these statics are shared by every instance, the
 * floating "checkpoint" text appears only while the flag is still unset.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;
import javax.microedition.lcdui.Graphics;

public final class Checkpoint extends GameObject {
    private SpriteImage image;
    public static boolean reached = false;
    public static int savedGems = 0;
    public static int savedObstacles = 0;
    public static int savedCoins = 0;

    public Checkpoint(int xOffset, int y, boolean flipped) {
        this.position = new Point();
        this.position.x = xOffset;
        if (flipped) {
            this.image = new SpriteImage("CheckPoint/2.png");
        } else {
            this.image = new SpriteImage("CheckPoint/1.png");
        }
        // Places the sprite's centre half its height above the bottom of the tile row at y,
        // because draw() centres the image on position.
        this.position.y = (y + TileMap.tileHeight) - (this.image.getHeight() / 2);
    }

    @Override
    public void update() {
        if (GameplayScreen.unicornReleased && GameplayScreen.instance.unicorn.animation.currentAnim != 7) {
            this.position.x -= Unicorn.instance.velocity.x;
            this.position.y -= Unicorn.pushOffset;
        }
        try {
            // Save progress once the unicorn has passed the checkpoint
            if (this.position.x <= Unicorn.instance.position.x - (Unicorn.instance.animation.getFrameWidth() / 2)) {
                // These totals are rewritten on every frame after the marker is passed, so they
                // follow the live counters rather than freezing at the moment of crossing.
                savedGems = GemCounter.gemsCollected;
                savedObstacles = Enemy.obstaclesSmashed;
                savedCoins = GameplayScreen.coinsEarned;
                if (!reached) {
                    Cache.particles.font = GameplayScreen.instance.checkpointFont;
                    GameplayScreen.instance.spawnFloatingText(1, "checkpoint", Game.screenWidth * 0.5f, Game.screenHeight * 0.5f);
                }
                // The flag is set after the text check, so only the first pass shows the text; no
                // code here clears it.
                reached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Graphics g) {
        SpriteImage.drawImage(g, this.image, ((int) this.position.x) - (this.image.getWidth() / 2), ((int) this.position.y) - (this.image.getHeight() / 2));
    }

    @Override
    public boolean collidesWith(GameObject another) {
        return false;
    }

    @Override
    public void onAnimationEnd(int message) {
    }
}

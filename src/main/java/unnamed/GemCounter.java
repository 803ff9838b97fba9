/*
 * Collectable gem with two animations, 0 while waiting and 1 for the pickup burst. It scrolls and
 * bobs with the level, is pulled toward the player while the magnet is on, and on contact with the
 * 333-tagged object switches to the burst, adds distance and counts a gem. It removes itself
 * through Cache.removeFlag when it passes the left edge or when the burst animation ends.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class GemCounter extends GameObject {

    public static int gemsCollected;
    
    private Vector2 ownPosition;
    private Vector2 targetPosition;

    public GemCounter(int x, int y) {
        typeId = 111;
        position = new Point();
        animation = new Animation(this);
        
        animation.addAnimation(SpriteAssets.starPower, 1000);
        animation.addAnimation(SpriteAssets.starBlow2, 1000);
        
        position.x = x;
        position.y = y;
        ownPosition = new Vector2();
        targetPosition = new Vector2();
        bounds = new Bounds(this, insetX, insetY);
        animation.setAnimation(0, false, -1);
        // Applies the bob accumulated so far; update then adds each frame's bob offset.
        position.y += Bird.bobAccum;
    }

    public final void onAnimationEnd(int state) {
        // Ending the burst animation is what removes a collected gem.
        if (state == 1) {
            Cache.removeFlag = true;
        }
    }

    public final void update() {
        position.y += Bird.bobOffset;
        
        if (GameplayScreen.unicornReleased) {
            Unicorn player = GameplayScreen.instance.unicorn;
            // While the player is in animation 7, the gem stops scrolling.
            if (player.animation.currentAnim != 7) {
                position.x -= Unicorn.instance.velocity.x;
                position.y -= Unicorn.pushOffset;
            }
        }
        
        if (position.x < 0.0f) {
            Cache.removeFlag = true;
        }
        
        if (Unicorn.magnetActive) {
            // Only waiting gems are pulled, by 14 times the normalized direction; a target 30
            // right and 40 below with a unit direction (0.6, 0.8) gives a step of (8.4, 11.2).
            if (animation.currentAnim == 0) {
                ownPosition.x = position.x;
                ownPosition.y = position.y;
                targetPosition.x = Unicorn.instance.position.x;
                targetPosition.y = Unicorn.instance.position.y;
                Vector2 diff = Vector2.subtract(targetPosition, ownPosition);
                Vector2 direction = Vector2.normalize(diff);
                position.x += direction.x * 14.0f;
                position.y += direction.y * 14.0f;
            }
        }
        
        bounds.updateBounds(this, insetX, insetY);
        animation.advanceFrame();
    }

    public final void draw(Graphics g) {
        SpriteImage.drawImage(g, animation.frames[animation.currentAnim][animation.currentFrame],
                (int) position.x - (animation.getFrameWidth() / 2),
                (int) position.y - (animation.getFrameHeight() / 2));
    }

    public final boolean collidesWith(GameObject other) {
        // Requiring animation 0 means a gem that is already bursting is not counted again.
        if (other.typeId == 333 && animation.currentAnim == 0) {
            Unicorn u = GameplayScreen.instance.unicorn;
            if (u.animation.currentAnim != 7) {
                animation.setAnimation(1, false, 1);
                GameplayScreen.distance += 10.0f;
                GemCounter.gemsCollected++;
                
                if (MainMenuScreen.soundOn) {
                    SoundManager.playSound(Codes.gemSound);
                }
            }
        }
        // Returns false in every case, so Cache never removes the gem on contact and it stays to
        // play the burst.
        return false;
    }
}

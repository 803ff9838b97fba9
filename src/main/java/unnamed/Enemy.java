/*
 * Obstacle that scrolls left with the level and is destroyed when the player hits it while dashing
 * or shielded. The constructor picks the sprite and hit-box insets from objectId and centres the
 * sprite on the tile; update scrolls it, refreshes bounds and animation, and asks Cache to drop it
 * once it is off screen. collidesWith, called from Cache's collision pass, moves the scene blast
 * effect onto the obstacle, scores the smash and returns true so Cache removes it.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends GameObject {

    /**
     * Lets the collision message print only once; each new Enemy clears it again.
     */
    public static boolean collisionLogged = false;

    public static int obstaclesSmashed;
    /**
     * Read by Cache to decide whether the scene effects are updated and drawn; each new Enemy
     * clears it.
     */
    public static boolean blastShowing = false;
    public static boolean restartPending;

    public Enemy(int tileX, int tileY, int objectId) {
        typeId = 222;
        Enemy.blastShowing = false;
        
        position = new Point();
        animation = new Animation(this);
        
        // An objectId outside 1 to 4 adds no animation and keeps the inherited insets.
        if (objectId == 1) {
            animation.addAnimation(SpriteAssets.hurdlesDouble, 1000);
            insetX = 50;
            insetY = 50;
        } else if (objectId == 2) {
            animation.addAnimation(SpriteAssets.crystalBrown, 1000);
            insetX = 50;
            insetY = 50;
        } else if (objectId == 3) {
            animation.addAnimation(SpriteAssets.hurdles, 1000);
            insetX = 50;
            insetY = 60;
        } else if (objectId == 4) {
            animation.addAnimation(SpriteAssets.hurdleRed, 1000);
            insetX = 50;
            insetY = 50;
        }
        
        // position holds the sprite centre: with tileX 100, a tile width of 32 and a frame width
        // of 64, the centre x is 100 + 32 - 32 = 100.
        position.x = tileX + TileMap.tileWidth - (animation.getFrameWidth() / 2);
        position.y = tileY + TileMap.tileHeight - (animation.getFrameHeight() / 2);
        bounds = new Bounds(this, insetX, insetY);
        Enemy.collisionLogged = false;
    }

    public final void update() {
        if (GameplayScreen.unicornReleased) {
            position.x -= Unicorn.scrollX;
            position.y -= Unicorn.pushOffset;
        }
        
        // Because position is the centre, removal waits until the centre is a full frame width
        // past the left edge.
        if (position.x + animation.getFrameWidth() < 0.0f) {
            Cache.removeFlag = true;
        }
        
        bounds.updateBounds(this, insetX, insetY);
        animation.advanceFrame();
    }

    public final void draw(Graphics g) {
        SpriteImage.drawImage(g, animation.frames[animation.currentAnim][animation.currentFrame], (int) position.x - (animation.getFrameWidth() / 2), (int) position.y - (animation.getFrameHeight() / 2));
    }
    
    public final boolean collidesWith(GameObject other) {
        // Only an object tagged 333 triggers any reaction; every other pairing returns false.
        if (other.typeId == 333) {
            Unicorn player = Unicorn.instance;
            SceneEffects sceneEffects = GameplayScreen.instance.sceneEffects;
            sceneEffects.position.x = position.x;
            sceneEffects.position.y = position.y;
            
            if (!Enemy.collisionLogged && animation.currentAnim != 7) {
                if (!player.dashing && !Unicorn.shieldActive) {
                    System.out.println("Collision with spikes occured");
                    Enemy.collisionLogged = true;
                }
            }
            
            // Dashing is checked first, so a dash smashes the obstacle without using up the
            // shield.
            if (player.dashing) {
                if (MainMenuScreen.soundOn) {
                    SoundManager.playSound(Codes.smashSound);
                }
                
                Enemy.blastShowing = true;
                Enemy.obstaclesSmashed++;
                GameplayScreen.distance += 10.0f;
                return true;
            }
            
            // Without a dash the shield absorbs the hit once: it plays the blast animation and is
            // switched off.
            if (Unicorn.shieldActive) {
                Cache.instance.sceneEffects.animation.setAnimation(0, true, 1);
                
                if (MainMenuScreen.soundOn) {
                    SoundManager.playSound(Codes.smashSound);
                }
                
                Enemy.blastShowing = true;
                Unicorn.deactivateShield();
                Enemy.obstaclesSmashed++;
                GameplayScreen.distance += 10.0f;
                return true;
            }
        }
        // A plain hit returns false, so the obstacle stays in the list.
        return false;
    }

    public final void onAnimationEnd(int state) {
    }
}

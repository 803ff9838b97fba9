/*
 * Shield pickup object. Each frame it moves against the player's velocity and push offset,
 * advances its animation and updates its bounds. Contact with a type-333 object plays the power-up
 * sound, if sound is on, and activates the shield.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

/**
 * Shield pickup placed by shieldTile markers. Its type id is 555.
 */
public final class Pickup extends GameObject {
    public Pickup(int x, int y) {
          this.typeId = 555;
          this.animation = new Animation(this);
          this.animation.addAnimation(SpriteAssets.shield, 800);
          this.position = new Point(x, y);
          this.bounds = new Bounds(this, this.insetX, this.insetY);
    }

    public final void update() {
          // While the player's animation index is 7 the object is not moved, only animated.
          if(GameplayScreen.instance.unicorn.animation.currentAnim != 7) {
             this.position.x -= Unicorn.instance.velocity.x;
             this.position.y -= Unicorn.pushOffset;
          }

          this.animation.advanceFrame();
          this.bounds.updateBounds(this, this.insetX, this.insetY);
    }

    public final void draw(Graphics graphics) {
          SpriteImage.drawImage(graphics, this.animation.frames[this.animation.currentAnim][this.animation.currentFrame], (int)this.position.x - this.animation.getFrameWidth() / 2, (int)this.position.y - this.animation.getFrameHeight() / 2);
    }

    /**
     * Only type 333 collides. It plays the power-up sound and turns on the shield.
     */
    public final boolean collidesWith(GameObject other) {
        if (other.typeId == 333) {
             if(MainMenuScreen.soundOn) {
                SoundManager.playSound(Codes.powerUpSound);
             }

             // Returning true reports the contact to the caller.
             Unicorn.activateShield();
             return true;
          }
          return false;
    }

    public final void onAnimationEnd(int code) {
    }
}

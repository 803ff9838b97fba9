/*
 * Magnet pickup object. Each frame it shifts against the player's motion, steps its single
 * animation and refreshes its bounds. When an object of type 333 touches it, it switches on the
 * player's magnet and plays the power-up sound.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

/**
 * Magnet pickup placed by magnetTile markers. Its type id is 666.
 */
public final class Hazard extends GameObject {
    public Hazard(int x, int y) {
          this.typeId = 666;
          this.animation = new Animation(this);
          this.animation.addAnimation(SpriteAssets.magnet, 800);
          this.position = new Point(x, y);
          this.bounds = new Bounds(this, this.insetX, this.insetY);
    }

    public final void update() {
          // The shift is skipped while the player's animation index is 7, so the object then stays
          // where it is on screen.
          if(GameplayScreen.instance.unicorn.animation.currentAnim != 7) {
             this.position.x -= Unicorn.instance.velocity.x;
             this.position.y -= Unicorn.pushOffset;
          }

          this.animation.advanceFrame();
          this.bounds.updateBounds(this, this.insetX, this.insetY);
    }

    public final void draw(Graphics graphics) {
          // position is the sprite's centre, so half the frame size is subtracted to get the
          // top-left corner for drawing.
          SpriteImage.drawImage(graphics, this.animation.frames[this.animation.currentAnim][this.animation.currentFrame], (int)this.position.x - this.animation.getFrameWidth() / 2, (int)this.position.y - this.animation.getFrameHeight() / 2);
    }

    /**
     * Only objects of type 333 trigger it, turning on the magnet with value 5 and playing the power-up sound.
     */
    public final boolean collidesWith(GameObject other) {
        if (other.typeId == 333) {
             Unicorn.instance.activateMagnet(5.0F);
             if(MainMenuScreen.soundOn) {
                SoundManager.playSound(Codes.powerUpSound);
             }

             return true;
          }
          return false;
    }

    public final void onAnimationEnd(int code) {
    }
}

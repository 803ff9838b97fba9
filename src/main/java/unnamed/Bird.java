/*
 * A coin pickup that moves against the unicorn's scroll and pushOffset each update, bobs with a
 * vertical offset shared by every coin, and while the magnet is active is pulled towards the
 * unicorn. When it touches the unicorn, it switches to its burst animation and adds one to the
 * coin count. It sets Cache.removeFlag when it leaves the left edge or when the burst ends. The
 * static bob state is advanced by updateBob and cleared by resetBob.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;
import javax.microedition.lcdui.Graphics;

public final class Bird extends GameObject
{
	private Vector2 pos;
	private Vector2 targetPos;
	/**
	 * Bob step added to each coin this update; it swings between -1 and 1.
	 */
	public static float bobOffset;
	private static float bobDirection = 1.0F;
	/**
	 * Running sum of every bob step, so a coin created later starts at the same phase as older
	 * coins.
	 */
	public static float bobAccum;
	
	public Bird (int x, int y) {
		
		typeId = 111;
		position = new Point();
		animation = new Animation(this);
        animation.addAnimation(SpriteAssets.coin, 1500);      // 0
        animation.addAnimation(SpriteAssets.starBlow, 700);   // 1
             
        position.x = x;
        position.y = y;
        position.y += bobAccum;
        pos = new Vector2();
        targetPos = new Vector2();
	
        bounds = new Bounds(this, insetX, insetY);
        animation.setAnimation(0, false, -1);
	}

	public final void update() {
          
	    // Coins move opposite to the unicorn, so they stay still relative to the world; they stop
	    // once the unicorn plays its dying animation (7).
	    if (GameplayScreen.unicornReleased && !(GameplayScreen.instance.unicorn.animation.currentAnim==7)) {
            position.x += -1 * Unicorn.instance.velocity.x;
            position.y += -1 * Unicorn.pushOffset;
         
	    }

        position.y += bobOffset;

    if (Unicorn.magnetActive) {
        // Only an intact coin is pulled; a bursting coin stays where it was hit.
        if (animation.currentAnim == 0) {
            pos.x = position.x;
            pos.y = position.y;
            targetPos.x = Unicorn.instance.position.x;
            targetPos.y = Unicorn.instance.position.y;
            // pull the coin towards the unicorn
            Vector2 dir = Vector2.subtract(targetPos,pos);
            dir = Vector2.normalize(dir);
                    // Moves 14 pixels along the unit direction: with the unicorn 30 right and 40
                    // below, dir is (0.6, 0.8) and the step is (8.4, 11.2).
                    position.x += dir.x * 14;
                    position.y += dir.y * 14;
	        }
	    }
	    if (position.x < 0) {
	        Cache.removeFlag = true;
	    }
	    // Rebuilt after every move so the box used for collisions matches this update's position.
	    bounds.updateBounds(this, insetX, insetY);
	    animation.advanceFrame();
	}

	public final void draw(Graphics graphics) {
           SpriteImage.drawImage(graphics, animation.frames[animation.currentAnim][animation.currentFrame], (int)position.x - animation.getFrameWidth()/2, (int)position.y - animation.getFrameHeight()/2);
	}
	
	@Override
    public final boolean collidesWith(final GameObject other) {
		// Once the burst animation starts, later contacts skip this block, so each coin is counted
		// once.
		if (animation.currentAnim == 0) {
            // 333 is the unicorn's type id
            if (!(GameplayScreen.instance.unicorn.animation.currentAnim==7) && (other.typeId == 333)) {
                 animation.setAnimation(1, false, 1);
                GameplayScreen.coinsEarned += 1;
                 if (MainMenuScreen.soundOn) {
                    SoundManager.playSound(Codes.coinSound);
                }

            }
        }

        return false;
    }

	@Override
      public final void onAnimationEnd(final int anim) {
          if (anim == 1) {
              Cache.removeFlag = true;
          }
      }

    public static void updateBob() {
        // Once a step takes the offset past 1, the direction flips and the clamp pulls it back to
        // 1, so the next step gives 0.9.
        bobOffset += 0.1f * bobDirection;
        if (bobOffset < -1 || bobOffset > 1) {
            bobDirection = -bobDirection;
        }
        bobOffset = MathUtil.clamp(bobOffset, -1, 1);
        bobAccum += bobOffset;
    }

    public static void resetBob() {
        bobOffset = 0;
        bobDirection = 1;
        bobAccum = 0;
    }

}

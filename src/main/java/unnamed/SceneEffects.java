package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

/**
 * The blast shown where a dashing or shielded unicorn smashes an obstacle. Cache updates and draws
 * it while Enemy.blastShowing is set; the end of the blast clears that flag.
 */
public final class SceneEffects extends GameObject {

    public SceneEffects() {
        position = new Point();
        animation = new Animation(this);
        animation.addAnimation(SpriteAssets.spikeExplode, 500);
        animation.setAnimation(0, false, 1);
    }

    public final void update() {
        // The blast stays where the obstacle was, so it scrolls with the world.
        position.x -= Unicorn.scrollX;
        // Both offsets are taken off on every tick, so they have to be per-tick amounts.
        position.y -= Unicorn.pushOffset;
        animation.advanceFrame();
    }

    public final void draw(Graphics g) {
        // position is the blast's centre; half of the frame size is taken off to reach its
        // top-left corner.
        SpriteImage.drawImage(g, animation.frames[animation.currentAnim][animation.currentFrame],
                (int) position.x - animation.getFrameWidth() / 2, (int) position.y - animation.getFrameHeight() / 2);
    }

    public final boolean collidesWith(GameObject other) {
        // The blast never collides with anything.
        return false;
    }

    public final void onAnimationEnd(int anim) {
        Enemy.blastShowing = false;
        // Rewound so the next smash plays the blast once from its first frame.
        animation.setAnimation(0, true, 1);
    }
}

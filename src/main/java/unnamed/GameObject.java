/*
 * Abstract base holding an entity's position, velocity, animation and bounds, leaving update,
 * drawing, collision tests and animation-end handling to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
	public Point position;
	public Point velocity;
	public Animation animation;
	public Bounds bounds;
	public int insetX;
	public int insetY;
	public int typeId;

	public abstract void update();
	public abstract void draw(Graphics g);
	public abstract boolean collidesWith(GameObject other);
	public abstract void onAnimationEnd(int anim);
}

/*
 * Draws each queued text message with the bitmap font, shifting it left by a share of its width
 * that rises over the first half of its duration and falls over the second; positions are in
 * thousandths of a pixel.
 */
package unnamed;

import com.taltavik.platform.TextEffect;
import com.taltavik.platform.ObjectList;

import javax.microedition.lcdui.Graphics;

/**
 * Messages are shown at top part of screen with selected text
 */
public final class ParticleLayer {

	public ObjectList messages = new ObjectList();
	/**
	 * font for messages
	 */
	public BitmapFont font;

	/**
	 * Message item pick up speed
	 */
	private float speed;

	public ParticleLayer() {
		speed = 1.5f;
	}

	public final void paint(Graphics g) {
		for(int msgIndex = 0; msgIndex < this.messages.items.size(); msgIndex++) {
			
			TextEffect msg = (TextEffect) messages.get(msgIndex);

			if(font == null){
				System.out.println("Warning!!! font is not set in ParticleLayer");
				return;
			}

			long currentTime = System.currentTimeMillis();

			float alpha;
			// With duration 1000 and speed 1.5, 200 ms elapsed gives 200/666.7*2 = 0.6; at 400 ms
			// it is 1.2, which snaps to 1 and fully centres the text.
			if((currentTime - msg.startTime > msg.duration / 2)){
				alpha = ((float)((msg.duration) - (currentTime - msg.startTime)) / ((float)msg.duration / speed)) * 2; 
			}
			else
				alpha = ((float)(currentTime - msg.startTime) / ((float)msg.duration / speed)) * 2; 
			speed = 1.5f;
			if(alpha > 0.9f)
				alpha = 1.0f;
			
			font.drawText(msg.text, g, (int)(msg.position.x/1000.0f - alpha*font.measure(msg.text)/2.0f), (int)msg.position.y/1000);
		}
	}

}

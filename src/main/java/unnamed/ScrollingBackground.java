package unnamed;

import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontally tiling background, bottom-aligned to the screen and scrolled by offset.
 */
public final class ScrollingBackground
{
    private int imageWidth;
    public int imageHeight;
    private int scrollOffset;
    public int scrollBase;
    public SpriteImage image;
    private String imagePath;

    private int drawY = 0;

    public ScrollingBackground(final String path) {
        this.loadImage(path);
        this.scrollOffset = 0;
        this.scrollBase = 0;
        // drawY aligns the image's bottom edge with the screen's bottom, which places it above the
        // top edge if the image is taller than the screen.
        drawY = Game.screenHeight - image.getHeight();
    }

    private void loadImage(final String path) {
        System.out.println("loading Background  " + path);
        this.imagePath = path;
        this.image = new SpriteImage(path);
        this.imageWidth = this.image.getWidth();
        this.imageHeight = this.image.getHeight();
    }

    public final void scroll(final int amount) {
        // Only positive amounts are wrapped in draw; a negative offset is never reset.
        scrollOffset += amount;
    }

    public final void draw(final Graphics g) {
        if (this.image != null) {
            // On wrap, the offset resets to 0 and only one copy is drawn for that frame.
            if (scrollOffset >= imageWidth) {
                scrollOffset = 0;
                SpriteImage.drawImage(g, image, scrollOffset, drawY);
            }else if (imageWidth - scrollOffset < Game.screenWidth) {
                // Draw a second copy to fill the gap at the right edge
                SpriteImage.drawImage(g, image, -scrollOffset, drawY);
                SpriteImage.drawImage(g, image, imageWidth - scrollOffset, drawY);
            } else {
                SpriteImage.drawImage(g, image, -scrollOffset, drawY);
            }
        }
    }

    /**
     * Reloads the image from its stored path, for example after its image was released.
     */
    public final void reload() {
        this.loadImage(this.imagePath);
    }

}

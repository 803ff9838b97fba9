package com.taltavik.platform;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image from the MIDlet's resources, with the drawing helpers the game uses.
 */
public final class SpriteImage {

    private Image image;

    /**
     * Loads an image; a path without a leading '/' is taken from the resource root as well.
     */
    public SpriteImage(String path) {
        // The prefix makes every path start from the resource root, as in FileLoader.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            // Turned into an unchecked exception: callers need no try, but a bad path ends
            // whatever is loading it.
            throw new IllegalArgumentException("Cannot load image " + path);
        }
    }

    private SpriteImage(Image image) {
        this.image = image;
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public static void drawImage(Graphics g, SpriteImage img, int x, int y) {
        g.drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a frame at the position of its untrimmed box, so its trim offsets are applied.
     */
    public static void drawImage(Graphics g, Frame frame, int x, int y) {
        // With trimX = 3 and x = 50, the image is drawn at x = 47.
        drawImage(g, frame.image, x - frame.trimX, y - frame.trimY);
    }

    public static SpriteImage getSubImage(SpriteImage source, int x, int y, int w, int h) {
        // Copies a region that must lie inside the source; otherwise createImage throws
        // IllegalArgumentException.
        return new SpriteImage(Image.createImage(source.image, x, y, w, h, Sprite.TRANS_NONE));
    }

    /**
     * Cuts a sheet of columns x rows equal tiles, starting at (x, y), into a row-major array.
     */
    public static SpriteImage[] split(SpriteImage sheet, int x, int y, int columns, int rows) {
        // Integer division drops leftover pixels: a 100 px sheet from x = 0 in 3 columns gives 33
        // px tiles, with the last pixel column unused.
        int tileWidth = (sheet.getWidth() - x) / columns;
        int tileHeight = (sheet.getHeight() - y) / rows;
        SpriteImage[] tiles = new SpriteImage[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Row-major: with 4 columns, row 1, column 2 is index 6.
                tiles[row * columns + column] = getSubImage(sheet, x + column * tileWidth, y + row * tileHeight,
                        tileWidth, tileHeight);
            }
        }
        return tiles;
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int red, int green, int blue) {
        // Each channel runs from 0 to 255.
        g.setColor(red, green, blue);
        g.fillRect(x, y, w, h);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int red, int green, int blue,
                                     int arcWidth, int arcHeight) {
        g.setColor(red, green, blue);
        g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public static void drawString(Graphics g, String text, int x, int y, int red, int green, int blue) {
        g.setColor(red, green, blue);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}

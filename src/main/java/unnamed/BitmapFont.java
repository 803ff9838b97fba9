/*
 * Builds a bitmap font from a sprite sheet image and a text index of named rectangles, then
 * measures and draws strings with it. The constructor scans the index, cuts one sub-image per
 * entry and stores it under the entry name. It then takes spaceWidth, lineHeight and baseline from
 * the "o" glyph, or from "0" when that lookup throws. measure and drawText walk a string one
 * character at a time with the same advance rule, so a measured width matches the drawn width.
 */
package unnamed;

import com.taltavik.platform.ParamTable;
import com.taltavik.platform.FileLoader;
import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

    /**
     * One-character string to SpriteFrame; frameX serves as the glyph's horizontal advance and
     * frameY as its vertical offset against baseline.
     */
    private ParamTable glyphs;

    /**
     * Advance for any character with no stored frame, which includes space because its entry is
     * skipped.
     */
    private int spaceWidth;

    private int lineHeight;

    private int baseline;

    public BitmapFont(String srcImagePath) {
        try {
            glyphs = new ParamTable();
            String data = FileLoader.loadText(srcImagePath + ".sprites");

            int begin = 0;
            int numberOfChars = 0;

            // First pass counts "<spr" tags from index 1 onward so the second loop knows how many
            // entries to read.
            while ((begin = data.indexOf("<spr", begin + 1)) != -1) {
                ++numberOfChars;
            }

            SpriteImage sourceImage = new SpriteImage(srcImagePath + ".png");
            begin = 0;

            for (int i = 0; i < numberOfChars; ++i) {
                // Each field is found by searching forward from the previous one, so the
                // attributes must appear as name, x, y, w, h, fx, fy; the name ends at the last
                // quote before "x=".
                begin = data.indexOf("<spr name=\"", begin) + 11;
                int end = data.indexOf("x=", begin);
                String name = data.substring(begin, end = data.lastIndexOf('\"', end));

                // An empty name is stored under a double-quote key; a single-space name gets no
                // glyph.
                if (name.equals("")) {
                    name = "\"";
                } else if (name.equals(" ")) {
                    continue;
                }

                begin = data.indexOf("x=\"", begin) + 3;
                int x = Integer.parseInt(data.substring(begin, data.indexOf("\"", begin)));

                begin = data.indexOf("y=\"", begin) + 3;
                int y = Integer.parseInt(data.substring(begin, data.indexOf("\"", begin)));

                begin = data.indexOf("w=\"", begin) + 3;
                int w = Integer.parseInt(data.substring(begin, data.indexOf("\"", begin)));

                begin = data.indexOf("h=\"", begin) + 3;
                int h = Integer.parseInt(data.substring(begin, data.indexOf("\"", begin)));

                begin = data.indexOf("fx=\"", begin) + 4;
                int fx = Integer.parseInt(data.substring(begin, data.indexOf("\"", begin)));

                begin = data.indexOf("fy=\"", begin) + 4;
                int fy = Integer.parseInt(data.substring(begin, end = data.indexOf("\"", begin)));

                // Zero-sized entries get no glyph either, so those characters advance by
                // spaceWidth.
                if (w == 0 || h == 0) {
                    continue;
                }

                {
                    w = fitWidth(x, w, sourceImage);
                    h = fitHeight(y, h, sourceImage);
                    SpriteFrame frame = new SpriteFrame();
                    frame.image = SpriteImage.getSubImage(sourceImage, x, y, w, h);
                    frame.frameX = fx;
                    frame.frameY = fy;
                    glyphs.put(name, frame);
                }
            }

        } catch (Exception e) {
            // Any parse or load error ends the scan; glyphs read before it stay in the table.
            System.out.println("Error in BitmapFont " + e);
        }

        try {
            spaceWidth = ((SpriteFrame) glyphs.get("o")).image.getWidth();
            lineHeight = ((SpriteFrame) glyphs.get("o")).image.getHeight();
            baseline = ((SpriteFrame) glyphs.get("o")).frameY;
        } catch (Exception e) {
            spaceWidth = ((SpriteFrame) glyphs.get("0")).image.getWidth();
            lineHeight = ((SpriteFrame) glyphs.get("0")).image.getHeight();
            baseline = ((SpriteFrame) glyphs.get("0")).frameY;
        }
    }

    /**
     * Shrinks w one pixel at a time until x + w fits; x 120 and w 10 on a 128-wide sheet give 8.
     */
    private static int fitWidth(int x, int w, SpriteImage i) {
        for (; x + w > i.getWidth(); w--) {
        }

        return w;
    }

    private static int fitHeight(int y, int h, SpriteImage i) {
        for (; y + h > i.getHeight(); h--) {
        }

        return h;
    }

    /**
     * Sums frameX for known glyphs and spaceWidth otherwise; "1 1" with frameX 7 and spaceWidth 5
     * gives 19.
     */
    public int measure(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); ++i) {
            SpriteFrame f;

            if ((f = (SpriteFrame) glyphs.get(text.charAt(i) + "")) == null) {
                width = width + spaceWidth;
            } else {
                width = width + f.frameX;
            }
        }

        return width;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void drawText(String text, Graphics g, int x, int y) {
        SpriteFrame[] f = new SpriteFrame[text.length()];

        for (int i = 0; i < text.length(); ++i) {
            f[i] = (SpriteFrame) glyphs.get(text.charAt(i) + "");
        }

        int advance = 0;

        for (int i = 0; i < f.length; ++i) {
            if (f[i] == null) {
                advance = advance + spaceWidth;
            } else {
                // Shifts each glyph by frameY minus baseline; with baseline 12, frameY 4 draws 8
                // pixels above y.
                SpriteImage.drawImage(g, f[i].image, x + advance, y + f[i].frameY - baseline);
                advance = advance + f[i].frameX;
            }
        }

    }
}

/*
 * Trail of points drawn as a dotted line behind a moving object. Points are stored in world
 * coordinates, the screen position plus the tile map scroll, and render subtracts the current
 * scroll. pushPoint shifts the trail by one, dropping the oldest point at index 0 and writing the
 * newest at the end, while render draws each visible point and interpolated dots toward the next
 * one. createTrails builds three trails with different dot images, and openConnection is a
 * separate HTTP helper.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

public class Sprite {

    private Point[] points;
    private int segmentCount;
    private int dotsBetween;
    private SpriteImage dotImage;

    public final void resetPoints() {
        for (int i = 0; i < points.length; i++) {
            // -99 marks an unused slot; render skips any point with negative x.
            points[i] = new Point(-99.0f, -99.0f);
        }
    }

    public final void pushPoint(int x, int y) {
        // Each older point also moves left by the player's x velocity, so the trail scrolls with
        // the level.
        for (int i = 0; i < points.length - 1; i++) {
            points[i].x = points[i + 1].x;
            points[i].y = points[i + 1].y;
            points[i].x -= Unicorn.instance.velocity.x;
        }
        
        // The newest point lives at the last index, so segmentCount must be at least 1.
        points[points.length - 1].y = y + GameplayScreen.instance.tileMap.scrollY;
        
        if (!GameMode.reachedEnd) {
            points[points.length - 1].x = x + GameplayScreen.instance.tileMap.scrollX;
            points[points.length - 1].x -= Unicorn.instance.velocity.x;
        } else {
            points[points.length - 1].x = x + GameplayScreen.instance.tileMap.scrollX;
        }
    }

    public final void render(Graphics g) {
        for (int i = 0; i < points.length; i++) {
            if (points[i].x < 0.0f) {
                continue;
            }
            
            SpriteImage.drawImage(g, dotImage, (int) points[i].x - GameplayScreen.instance.tileMap.scrollX, (int) points[i].y - GameplayScreen.instance.tileMap.scrollY);
            
            // Dots are drawn only from a visible point toward the next one.
            if (i < points.length - 1) {
                this.drawDots(g, points[i], points[i + 1]);
            }
        }
    }

    private void drawDots(Graphics g, Point start, Point end) {
        for (int i = 0; i < this.dotsBetween; i++) {
            // Dots split each segment evenly, excluding both ends: with 3 dots, t is 0.25, 0.5 and
            // 0.75.
            float t = (float) (i + 1) / (this.dotsBetween + 1);
            float dx = start.x + t * (end.x - start.x);
            float dy = start.y + t * (end.y - start.y);
            SpriteImage.drawImage(g, this.dotImage, 
                    (int) (dx - GameplayScreen.instance.tileMap.scrollX), 
                    (int) (dy - GameplayScreen.instance.tileMap.scrollY));
        }
    }

    private Sprite(SpriteImage img, int segmentCount, int dotsBetween) {
        this.segmentCount = segmentCount;
        this.dotsBetween = dotsBetween;
        this.dotImage = img;
        this.points = new Point[this.segmentCount];
        this.resetPoints();
    }

    public static Sprite[] createTrails(int segmentCount, int dotsBetween) {
        Sprite[] sprites = new Sprite[3];
        sprites[0] = new Sprite(SpriteAssets.trailImage1, segmentCount, dotsBetween);
        sprites[1] = new Sprite(SpriteAssets.trailImage2, segmentCount, dotsBetween);
        sprites[2] = new Sprite(SpriteAssets.trailImage3, segmentCount, dotsBetween);
        return sprites;
    }

    public static HttpConnection openConnection(String url) throws IOException {
        // An empty url raises IllegalArgumentException instead of reaching Connector.open.
        if (StringUtil.isEmpty(url)) {
            throw new IllegalArgumentException("URL must not be empty.");
        } else {
            return (HttpConnection) Connector.open(url);
        }
    }

    private Sprite() {
    }
}

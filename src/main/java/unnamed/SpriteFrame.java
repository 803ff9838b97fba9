/*
 * Pairs a sprite image with integer frameX and frameY values.
 */
package unnamed;

import com.taltavik.platform.SpriteImage;

final class SpriteFrame {
    SpriteImage image;
    int frameX;
    int frameY;
}

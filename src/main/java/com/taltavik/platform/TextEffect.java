package com.taltavik.platform;

import unnamed.Point;

/**
 * A floating text particle. Its position and velocity are kept in thousandths of a pixel, as
 * ParticleLayer draws them; velocity is added once per tick.
 */
public final class TextEffect {

    public String text;
    public long startTime;
    public int duration;
    public Point position;
    public Point velocity;

    /**
     * position is in pixels and velocity in thousandths of a pixel per tick. The flag and kind
     * arguments are not used.
     */
    public TextEffect(String text, int duration, Point position, Point velocity, boolean flag, int kind) {
        this.text = text;
        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        // Scaled to thousandths here: (12, 5) px is stored as (12000, 5000). velocity is kept as
        // given.
        this.position = new Point(position.x * 1000, position.y * 1000);
        this.velocity = velocity;
    }
}

package unnamed;

/**
 * A position or velocity in floating-point pixels.
 */
public final class Point {
    /**
     * The fields are public and changed in place, so a Point shared between holders moves for all
     * of them.
     */
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final String toString() {
        return "(" + x + ", " + y + ")";
    }
}

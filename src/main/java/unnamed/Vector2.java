/*
 * Mutable 2D float vector that starts at (1, 1); subtract and normalize modify their first
 * argument and return it.
 */
package unnamed;

public final class Vector2 {

    public float x;
    public float y;

    {
        y = 1f;
    }

    public Vector2() {
        x = 1f;
    }

    public static Vector2 subtract(Vector2 a, Vector2 b) {
        a.x -= b.x;
        a.y -= b.y;
        return a;
    }

    public static Vector2 normalize(Vector2 vector) {
        // A zero vector is returned unchanged, so no division by zero length occurs; (3, 4)
        // becomes (0.6, 0.8).
        boolean zeroVector = vector.x == 0f && vector.y == 0f;
        if (!zeroVector) {
            float length = (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
            float inverse = 1f / length;
            vector.x *= inverse;
            vector.y *= inverse;
        }
        return vector;
    }
}

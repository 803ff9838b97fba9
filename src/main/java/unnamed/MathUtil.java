/*
 * Static helpers: array growers that copy an old array into a longer one, a clamp, a character
 * shifter, and sine, cosine and tangent tables for whole degrees, filled when the class loads.
 */
package unnamed;

import com.taltavik.platform.Frame;

public final class MathUtil {

    private static float[] sinTable = new float[91];
    private static float[] cosTable = new float[91];
    private static float[] tanTable = new float[91];

    public static Point[] expandVectorArray(Point[] arr, int extra) {
        // The extra slots are left null for the caller to fill.
        Point[] newArr = new Point[arr.length + extra];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static int[][] expandIntRows(int[][] arr, int extra) {
        int[][] newArr = new int[arr.length + extra][];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static Frame[][] expandRowArray(Frame[][] arr, int extra) {
        Frame[][] newArr = new Frame[arr.length + extra][];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static float clamp(float value, float min, float max) {
        // Bounds are inclusive: clamp(5, 0, 5) returns 5 through the max branch.
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }

    public static String unscrambleString(String str) {
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            // Each character code is lowered by 131 and appended, so a new string is built for
            // each character.
            result = result + ((char) (str.charAt(i) - 131));
        }
        return result;
    }

    static {
        // Index i holds the value for i degrees, 0 through 90, which is why each table has 91
        // entries.
        for (int i = 0; i <= 90; i++) {
            sinTable[i] = (float) Math.sin(Math.toRadians(i));
            cosTable[i] = (float) Math.cos(Math.toRadians(i));
            tanTable[i] = (float) Math.tan(Math.toRadians(i));
        }
    }
}

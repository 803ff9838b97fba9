package unnamed;

final class StringUtil {

    /**
     * True for null and for the empty string.
     */
    static boolean isEmpty(String s) {
        // Null is tested first, so length() is never called on null.
        return s == null || s.length() == 0;
    }
}

/*
 * Holds the sound ids that gameplay objects pass to SoundManager.playSound. Each is a boxed
 * Integer constant, and the values used are 1 and 3 through 11.
 */
package unnamed;

public final class Codes {
    public static final Integer dashSound = new Integer(1);
    public static final Integer smashSound = new Integer(3);
    public static final Integer gemSound = new Integer(4);
    public static final Integer levelClearedSound = new Integer(5);
    public static final Integer runSound = new Integer(6);
    public static final Integer powerUpSound = new Integer(7);
    public static final Integer jumpSound = new Integer(8);
    public static final Integer coinSound = new Integer(9);
    public static final Integer gameOverSound = new Integer(10);
    public static final Integer dieSound = new Integer(11);
}

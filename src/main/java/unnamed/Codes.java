package unnamed;

/**
 * Boxed integer ids shared by sound calls such as SoundManager.playSound.
 */
public final class Codes {
    public static final Integer codeOne = new Integer(1);
    public static final Integer codeThree = new Integer(3);
    public static final Integer codeFour = new Integer(4);
    public static final Integer codeFive = new Integer(5);
    public static final Integer codeSix = new Integer(6);
    public static final Integer codeSeven = new Integer(7);
    public static final Integer codeEight = new Integer(8);
    public static final Integer codeNine = new Integer(9);
    public static final Integer codeTen = new Integer(10);
    public static final Integer codeEleven = new Integer(11);
}

/*
 * Checks for the Nokia multipoint touch API and, if its class loads, creates an implementation by
 * reflection from a class name. isSupported stores the result in instance and reports whether one
 * was made.
 */
package unnamed;

public abstract class MultiTouchSupport
{
    public static MultiTouchSupport instance;

    public static boolean isSupported() {
        if ((MultiTouchSupport.instance = createInstance()) == null) {
            return false;
        }
        return true;
    }

    public abstract void register();

    private static MultiTouchSupport createInstance() {
        MultiTouchSupport instance = null;
        try {
            Class.forName("com.nokia.mid.ui.multipointtouch.MultipointTouch");
            instance = (MultiTouchSupport)Class.forName("x").newInstance();
        }
        catch (Exception e) {
            // Any exception here, including a missing class, leaves instance null, so isSupported
            // returns false.
            System.out.println("No Multitouch API");
        }
        return instance;
    }
}

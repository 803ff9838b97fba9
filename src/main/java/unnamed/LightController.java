/*
 * Start/stop contract whose create method checks that DeviceControl loads, then builds class e by
 * name; any failure becomes ClassNotFoundException.
 */
package unnamed;

public abstract class LightController {

    public abstract void start();

    public abstract void stop();

    public static LightController create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            return (LightController) Class.forName("unnamed.e").newInstance();
        } catch (Exception exception) {
            throw new ClassNotFoundException("No API");
        }
    }
}

/*
 * Start/stop contract whose create method returns an instance of class v, but only after
 * SensorManager loads; any failure becomes ClassNotFoundException.
 */
package unnamed;

public abstract class SensorController {

    public abstract void start();

    public abstract void stop();

    public static SensorController create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.sensor.SensorManager");
            return (SensorController) Class.forName("v").newInstance();
        } catch (Exception exception) {
            throw new ClassNotFoundException("No API");
        }
    }
}

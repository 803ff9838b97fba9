/*
 * While running, a background thread calls DeviceControl.setLights(0, 100), then sleeps ten
 * seconds, and repeats.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

// Looked up by name from LightController.create()
public class e extends LightController implements Runnable {

    /**
     * Volatile so the loop thread sees stop's write; the loop exits after its current sleep.
     */
    private volatile boolean running = false;

    e() {
    }

    @Override
    public void run() {
        while (running) {
            DeviceControl.setLights(0, 100);
            try {
                Thread.sleep(10000);
            } catch (Exception x) {
            }
        }
    }

    @Override
    public final void start() {
        running = true;
        new Thread(this).start();
    }

    @Override
    public final void stop() {
        running = false;
    }
}

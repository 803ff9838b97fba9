// Stand-in for the Nokia device light control (com.nokia.mid.ui.DeviceControl).
// Written from how the game calls it; this is not the vendor's code.
package com.nokia.mid.ui;

public class DeviceControl {

    private static final int[] levels = new int[4];

    private DeviceControl() {
    }

    /** Remembers the level set for light number num (0..3); other numbers are ignored. */
    public static void setLights(int num, int level) {
        if (num >= 0 && num < levels.length) {
            synchronized (levels) {
                levels[num] = level;
            }
        }
    }

    /** The stand-in's device state: the level last set for light num (0 if never set or unknown). */
    public static int getLights(int num) {
        if (num >= 0 && num < levels.length) {
            synchronized (levels) {
                return levels[num];
            }
        }
        return 0;
    }
}

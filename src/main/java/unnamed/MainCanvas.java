/*
 * Holds the full-screen canvas. Key callbacks renumber device codes through translateKey and pass
 * them to Game, and pointer callbacks pass pointer id 0. The constructor fills the table with
 * device, network and app facts. Several of these come from private lookups that each walk a list
 * of system property names and fall back to an empty string.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.ParamTable;
import com.taltavik.platform.PlatformUtils;
import com.taltavik.platform.Storage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that builds the static analytics parameter table when the game is not running in IAP
 * mode; paint draws the game, and keys and pointer events go to Game.
 */
public final class MainCanvas extends Canvas
{
    /**
     * Static, so each new canvas replaces it; it stays null when the game runs in IAP mode.
     */
    private static ParamTable analyticsParams;

    public MainCanvas()
    {
        // Full-screen mode is set before the table below reads the width and height, so those
        // values are the full-screen size.
        setFullScreenMode(true);
        if (!GameMIDlet.iap) {
            analyticsParams = new ParamTable();
            analyticsParams.put("platform", "J2me");
            // Concatenating with an empty string turns a missing property into the text "null"
            // rather than a null entry.
            analyticsParams.put("appName", GameMIDlet.instance.getAppProperty("MIDlet-Name") + "");
            analyticsParams.put("appVersion", GameMIDlet.instance.getAppProperty("MIDlet-Version") + "");
            analyticsParams.put("screenWidth", getWidth() + "");
            analyticsParams.put("screenHeight", getHeight() + "");
            // Math.abs leaves Integer.MIN_VALUE negative, so in that one case the id is a negative
            // number.
            analyticsParams.put("sessionID", Math.abs(GameMIDlet.instance.random.nextInt()) + "");
            analyticsParams.put("scoreUUID", Storage.get("UUID") + "");
            analyticsParams.put("iap_uid", Storage.get("iap_uid") + "");
            analyticsParams.put("gaID", GameMIDlet.tracker.gaTracker.getId() + "");
            analyticsParams.put("isTouch", GameMIDlet.instance.isTouchSupported() + "");
            analyticsParams.put("uuid", "NULL");
            analyticsParams.put("imei", getImei() + "");
            analyticsParams.put("imsi", getImsi() + "");
            // No empty-string concatenation is needed, because getCellId returns an empty string
            // rather than null.
            analyticsParams.put("cellId", getCellId());
            analyticsParams.put("mcc", System.getProperty("com.nokia.mid.mcc") + "");
            analyticsParams.put("mnc", System.getProperty("com.nokia.mid.mnc") + "");
            analyticsParams.put("smsc", System.getProperty("wireless.messaging.sms.smsc") + "");
            analyticsParams.put("locale", System.getProperty("microedition.locale") + "");
            analyticsParams.put("lac", getLac() + "");
            // These entries record only whether a property exists, as "true" or "false".
            analyticsParams.put("pimSupport", (System.getProperty("microedition.pim.version") != null) + "");
            analyticsParams.put("isSigned", (GameMIDlet.instance.getAppProperty("MIDlet-Certificate-1-1") != null) + "");
            // The null check comes first because indexOf on a missing encodings property would
            // throw; without it the answer is "false".
            analyticsParams.put("support3gp", ((System.getProperty("video.encodings") != null) ? (System.getProperty("video.encodings").indexOf("video/3gpp") != -1)
                    : false) + "");
            analyticsParams.put("lattitude", 0.0 + "");
            analyticsParams.put("longitude", 0.0 + "");
            analyticsParams.put("adLocation", "");
            analyticsParams.put("version", "1");
            analyticsParams.put("customUA", PlatformUtils.getCustomUserAgent() + "");
        }

    }

    protected final void paint(Graphics graphics) {
        // Every repaint hands the whole drawing job to Game, with 0 as its second argument.
        Game.paint(graphics, 0);
    }

    protected final void keyPressed(int keyCode) {
        Game.instance.keyPressed(translateKey(keyCode));
    }

    protected final void keyReleased(int keyCode) {
        Game.keyReleased(translateKey(keyCode));
    }

    protected final void keyRepeated(int keyCode) {
        Game.keyRepeated(translateKey(keyCode));
    }

    protected final void pointerPressed(int x, int y) {
        // Touch events on this single-pointer API always report pointer id 0.
        Game.instance.pointerPressed(0, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Game.pointerReleased(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        Game.pointerDragged(0, x, y);
    }

    /**
     * Device key codes to the codes the screens read: 101 right soft key, 102 left soft key, 103
     * select, 104-112 keys 1-9, 114-117 up, down, left, right. Other codes pass unchanged.
     */
    static int translateKey(int keyCode) {
        switch (keyCode) {
            case -7:
                return 101;
            case -6:
                return 102;
            case -5:
                return 103;
            case -1:
                return 114;
            case -2:
                return 115;
            case -3:
                return 116;
            case -4:
                return 117;
            default:
                // MIDP digit key codes are the character codes '1' to '9', so KEY_NUM5 gives 104 +
                // 4 = 108.
                if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
                    return 104 + keyCode - KEY_NUM1;
                }
                return keyCode;
        }
    }

    // Each lookup tries the vendor-specific properties in turn until one gives a usable value
    private static String getImei() {
        String value = "";
        try {
            // A value counts only when it is non-null, not the text "null" and not empty; the last
            // fallback returns whatever it finds, or an empty string when absent.
            if ((value = System.getProperty("com.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("phone.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.IMEI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.mid.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.sonyericsson.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("IMEI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.motorola.IMEI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.samsung.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.siemens.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.lge.imei")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else {
                return (value = System.getProperty("imei")) != null ? value : "";
            }
        } catch (Exception e) {
            // If a property read throws, this returns the last value read, which may be one
            // already rejected, or an empty string.
            return value != null ? value : "";
        }
    }

    /**
     * Uses the same rules as getImei: usable means non-null, not "null" and not empty, with an
     * empty string when nothing is found.
     */
    private static String getImsi() {
        String value = "";
        try {
            if ((value = System.getProperty("IMSI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("phone.imsi")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.mid.mobinfo.IMSI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.mid.imsi")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("IMSI")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else {
                return (value = System.getProperty("imsi")) != null ? value : "";
            }
        } catch (Exception e) {
            return value != null ? value : "";
        }
    }

    /**
     * Cell id lookup with the same rules, trying platform, generic and vendor property names in
     * turn.
     */
    private static String getCellId() {
        String value = "";
        try {
            if ((value = System.getProperty("phone.cid")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("CellID")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("Cell-ID")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.mid.cellid")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.sonyericsson.net.cellid")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.samsung.cellid")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else {
                return (value = System.getProperty("com.siemens.cellid")) != null ? value : "";
            }
        } catch (Exception e) {
            return value != null ? value : "";
        }
    }

    /**
     * Location area code lookup with the same rules, trying three property names.
     */
    private static String getLac() {
        String value = "";
        try {
            if ((value = System.getProperty("phone.lac")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else if ((value = System.getProperty("com.nokia.mid.lac")) != null && !value.equals("null") && !value.equals("")) {
                return value;
            } else {
                return (value = System.getProperty("com.sonyericsson.net.lac")) != null ? value : "";
            }
        } catch (Exception e) {
            return value != null ? value : "";
        }
    }
}

/*
 * Static helpers over the device: a shared Random that initialize reseeds, blocking sleep, and a
 * repeatable UUID-shaped string built from digits. It also opens URLs in the browser through the
 * MIDlet, sends HTTP POST requests over the Generic Connection Framework, checks for WAV support,
 * and times loading from startLoading to finishLoading.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;

/**
 * Device services the game uses: random numbers, timing, the network and the browser.
 */
public final class PlatformUtils {

    /**
     * Usable before initialize; initialize replaces it with one seeded from the clock.
     */
    private static Random random = new Random();
    private static long loadingStart;

    public static void initialize() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Returns a number from 0 to n - 1.
     */
    public static int randomInt(int n) {
        // Random.nextInt throws IllegalArgumentException when n is not positive.
        return random.nextInt(n);
    }

    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early and is swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Turns a string of input digits into a UUID-shaped hex string; equal digits give equal UUIDs.
     */
    public static String toUuid(String digits) {
        long seed = 0;
        for (int i = 0; i < digits.length(); i++) {
            // A base-31 hash that wraps on long overflow; for "12" the characters are 49 and 50,
            // so the seed is 49 * 31 + 50 = 1569.
            seed = seed * 31 + digits.charAt(i);
        }
        Random generator = new Random(seed);
        StringBuffer uuid = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            // A dash before digits 8, 12, 16 and 20 gives groups of 8, 4, 4, 4 and 12 hex digits,
            // 36 characters in all.
            if (i == 8 || i == 12 || i == 16 || i == 20) {
                uuid.append('-');
            }
            uuid.append(Integer.toHexString(generator.nextInt(16)));
        }
        return uuid.toString();
    }

    /**
     * Asks the device to open the URL in its browser; false when it cannot.
     */
    public static boolean openUrl(String url) {
        try {
            // Passes on platformRequest's own answer, which in MIDP is true when the MIDlet must
            // exit before the device handles the request.
            return GameMIDlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            System.out.println("Cannot open " + url);
            return false;
        }
    }

    /**
     * Posts a form-encoded body and returns the response text, or null on any failure.
     */
    public static String httpPost(String url, String body) {
        HttpConnection connection = null;
        try {
            // Any exception, including a failed cast when the URL does not give an HttpConnection,
            // is caught below and gives null.
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("User-Agent", getCustomUserAgent());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is sent as UTF-8, and its stream is closed before the response code is
            // asked for.
            byte[] data = body.getBytes("UTF-8");
            OutputStream out = connection.openOutputStream();
            out.write(data);
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            // readAll reads to the end and closes the input stream; the finally block then closes
            // the connection on success and failure alike.
            return new String(FileLoader.readAll(connection.openInputStream()), "UTF-8");
        } catch (Exception e) {
            System.out.println("POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String getCustomUserAgent() {
        // An undefined property shows as the text "null", since string concatenation turns a null
        // String into that word.
        return System.getProperty("microedition.platform") + " Profile/" + System.getProperty("microedition.profiles")
                + " Configuration/" + System.getProperty("microedition.configuration");
    }

    /**
     * True when the device plays WAV sound.
     */
    public static boolean isAvailable() {
        // Passing null asks for the types of every protocol; the loop also allows a null array,
        // and only an exact "audio/x-wav" entry counts.
        String[] types = Manager.getSupportedContentTypes(null);
        for (int i = 0; types != null && i < types.length; i++) {
            if ("audio/x-wav".equals(types[i])) {
                return true;
            }
        }
        return false;
    }

    public static void startLoading() {
        loadingStart = System.currentTimeMillis();
    }

    public static void finishLoading() {
        // Reports the time since the last startLoading; without one, loadingStart is 0 and the
        // figure is the current time in milliseconds.
        System.out.println("Loaded in " + (System.currentTimeMillis() - loadingStart) + " ms");
    }
}

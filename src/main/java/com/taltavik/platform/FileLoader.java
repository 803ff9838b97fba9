package com.taltavik.platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text and tile data from the MIDlet's resources.
 */
public final class FileLoader {

    /**
     * Returns the resource as UTF-8 text, or null when it cannot be read.
     */
    public static String loadText(String path) {
        // The null return also covers a resource that is missing, since readBytes reports that as
        // an IOException.
        try {
            return new String(readBytes(path), "UTF-8");
        } catch (IOException e) {
            System.out.println("Cannot read " + path + ": " + e);
            return null;
        }
    }

    /**
     * Reads a layer of big-endian 16-bit tile ids stored row by row: height rows of width ids.
     */
    public static short[][] readTileLayer(String path, int width, int height) {
        // The layer is allocated before reading, so a missing or short file still returns it, with
        // every unread id left at 0.
        short[][] layer = new short[height][width];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readBytes(path)));
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // readShort takes the high byte first: bytes 0x01 0x02 give id 258. Ids above
                    // 32767 come back negative.
                    layer[row][column] = in.readShort();
                }
            }
        } catch (IOException e) {
            System.out.println("Cannot read " + path + ": " + e);
        }
        return layer;
    }

    static byte[] readBytes(String path) throws IOException {
        // getResourceAsStream resolves a name without '/' against this class's package; the prefix
        // makes every path start at the resource root.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        InputStream in = FileLoader.class.getResourceAsStream(path);
        // A missing resource becomes an IOException, so callers handle it in the same catch as a
        // failed read.
        if (in == null) {
            throw new IOException("No resource " + path);
        }
        return readAll(in);
    }

    /**
     * Reads a stream to its end and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

package com.taltavik.platform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A WAV sound from the MIDlet's resources. Creating it throws when the device cannot play it.
 */
public class SoundClip {

    /**
     * Shared by all clips. Sounds read by load stay here for the life of the program.
     */
    private static Hashtable loaded = new Hashtable();

    private Player player;

    public SoundClip(int volume, String path, int repeats) throws IOException, MediaException {
        // Keyed by the path exactly as given, so "a.wav" and "/a.wav" are separate entries for the
        // same resource.
        byte[] data = (byte[]) loaded.get(path);
        if (data == null) {
            data = FileLoader.readBytes(path);
        }
        // Each clip gets its own player over a new stream, so several clips can share one cached
        // byte array.
        player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
        // realize and prefetch take the player's resources up front so the first play starts
        // without a load delay. Both throw MediaException when the device cannot play the data.
        player.realize();
        player.prefetch();
        // The count is the total number of plays: -1 loops forever, and 0 is rejected with
        // IllegalArgumentException.
        player.setLoopCount(repeats);
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        // Without a volume control, the level stays at the device default. Levels run from 0 to
        // 100.
        if (control != null) {
            control.setLevel(volume);
        }
    }

    /**
     * Reads a sound ahead of its first use and keeps it; a sound that cannot be read is only
     * reported. Other sounds are read when built and not kept, so a released clip frees them.
     */
    public static void load(String path) {
        try {
            loaded.put(path, FileLoader.readBytes(path));
        } catch (IOException e) {
            System.out.println("Cannot load sound " + path + ": " + e);
        }
    }

    /**
     * Plays from the start.
     */
    public final void play() {
        try {
            // Rewinds first, so a clip that is running or paused restarts from its beginning.
            player.setMediaTime(0);
            player.start();
        } catch (MediaException e) {
            System.out.println("Cannot play sound: " + e);
        }
    }

    /**
     * Plays on from where the sound was paused.
     */
    public final void resume() {
        try {
            player.start();
        } catch (MediaException e) {
            System.out.println("Cannot play sound: " + e);
        }
    }

    public final void pause() {
        try {
            player.stop();
        } catch (MediaException e) {
            System.out.println("Cannot pause sound: " + e);
        }
    }

    /**
     * Stops and rewinds.
     */
    public final void stop() {
        try {
            player.stop();
            // Rewound after stopping, so a later resume starts from the beginning.
            player.setMediaTime(0);
        } catch (MediaException e) {
            System.out.println("Cannot stop sound: " + e);
        }
    }

    public final void release() {
        try {
            player.close();
        } catch (RuntimeException e) {
            // The emulator's player also closes itself on its clip's stop event, on the sound
            // thread; two closes at once can clash in the emulator's list of players.
            System.out.println("Cannot release sound: " + e);
        }
    }
}

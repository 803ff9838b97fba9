package com.taltavik.platform;

import java.io.IOException;

import javax.microedition.media.MediaException;

/**
 * Background music: a sound clip named without its ".wav" extension.
 */
public final class MusicPlayer extends SoundClip {

    public MusicPlayer(int volume, String path, int loops) throws IOException, MediaException {
        // The extension is added here, so the path "theme" reads the resource theme.wav.
        super(volume, path + ".wav", loops);
    }
}

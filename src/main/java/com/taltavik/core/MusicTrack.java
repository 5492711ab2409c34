/*
 * Opens a libGDX streamed Music from the game's internal files and counts it in instanceCount
 * until unload() stops, disposes and uncounts it; the path is normalised first, with any leading
 * slash dropped and ".wav" added when it has neither an .ogg nor a .wav ending.
 */
package com.taltavik.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * A streamed music track ("/Audio/menu" is Audio/menu.wav). play() starts it, or goes on where
 * pause() left it.
 */
public class MusicTrack {
    /**
     * Tracks opened and not yet unloaded; init() zeroes it at the start of a session.
     */
    public static int instanceCount = 0;
    Music music;
    public String path;
    int volume;

    public MusicTrack(int volume, String path, int loops) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.endsWith(".ogg") && !path.endsWith(".wav")) {
            path += ".wav";
        }
        this.path = path;
        this.volume = volume;
        music = Gdx.audio.newMusic(Gdx.files.internal(path));
        instanceCount++;
        // -1 loops forever.
        if (loops == -1) {
            music.setLooping(true);
        }
    }

    public static void init() {
        instanceCount = 0;
    }

    public void play() {
        music.play();
    }

    public void pause() {
        music.pause();
    }

    public void stop() {
        music.stop();
    }

    public boolean isPlaying() {
        return music != null && music.isPlaying();
    }

    /**
     * Leaves music null, so isPlaying() then returns false, while play, pause and stop would
     * dereference it.
     */
    public void unload() {
        music.stop();
        music.dispose();
        music = null;
        instanceCount--;
    }
}

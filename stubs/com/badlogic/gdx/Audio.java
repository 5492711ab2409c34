// Stand-in for libGDX's com.badlogic.gdx.Audio.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

public class Audio {
	/** newMusic(file); fails when the file cannot be read. */
	public Music b(FileHandle file) {
		return new Music(file);
	}
}

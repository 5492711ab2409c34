// Stand-in for libGDX's com.badlogic.gdx.Audio.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

public class Audio {
	/** Fails when the file cannot be read. */
	public Music newMusic(FileHandle file) {
		return new Music(file);
	}
}

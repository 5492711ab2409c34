// Stand-in for libGDX's com.badlogic.gdx.audio.Music: keeps the play, pause, stop and loop state.
// A WAV file plays for the length its header gives (a looping one until it is stopped); another
// file plays until it is stopped. Nothing is heard.
package com.badlogic.gdx.audio;

import android.os.SystemClock;

import com.badlogic.gdx.files.FileHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Music {
	private final long lengthMs;
	private boolean playing;
	private boolean looping;
	private long startedAt;
	private long position;

	public Music(FileHandle file) {
		lengthMs = wavLengthMs(file.readBytes());
	}

	private static long wavLengthMs(byte[] b) {
		if (b.length < 12 || b[0] != 'R' || b[1] != 'I' || b[2] != 'F' || b[3] != 'F') return -1;
		ByteBuffer in = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		long byteRate = 0;
		for (int i = 12; i + 8 <= b.length; ) {
			String id = new String(b, i, 4);
			int size = in.getInt(i + 4);
			if (id.equals("fmt ")) byteRate = in.getInt(i + 16) & 0xffffffffL;
			if (id.equals("data") && byteRate > 0) return size * 1000L / byteRate;
			i += 8 + size + (size & 1);
		}
		return -1;
	}

	private static long now() {
		return SystemClock.uptimeMillis();
	}

	/** Starts, or goes on from where it was paused. */
	public void play() {
		if (!isPlaying()) {
			startedAt = now() - position;
			position = 0;
			playing = true;
		}
	}

	public void pause() {
		if (isPlaying()) position = now() - startedAt;
		playing = false;
	}

	public void stop() {
		playing = false;
		position = 0;
	}

	public boolean isPlaying() {
		return playing && (looping || lengthMs < 0 || now() - startedAt < lengthMs);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void dispose() {
		stop();
	}
}

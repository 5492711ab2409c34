// Stand-in for libGDX's com.badlogic.gdx.graphics.Texture: reads the size from the PNG's header;
// nothing is uploaded or drawn.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.InputStream;

public class Texture {
	public enum TextureFilter { Nearest, Linear }

	private final String path;
	private final int width, height;
	private TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
	private boolean disposed;

	/** An internal file. */
	public Texture(String internalPath) {
		this(Gdx.files.internal(internalPath));
	}

	public Texture(FileHandle file) {
		path = file.path();
		try (InputStream s = file.read()) {
			DataInputStream in = new DataInputStream(s);
			byte[] head = new byte[16];
			in.readFully(head);
			// Only PNG passes here, while libGDX's Texture also loads JPEG and BMP; the size is
			// read from the header and no pixels are decoded.
			if (head[1] != 'P' || head[2] != 'N' || head[3] != 'G' || head[12] != 'I' || head[13] != 'H') {
				throw new RuntimeException("not a PNG");
			}
			width = in.readInt();
			height = in.readInt();
		} catch (Exception e) {
			throw new RuntimeException("Couldn't load file: " + path, e);
		}
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void dispose() {
		disposed = true;
	}
}

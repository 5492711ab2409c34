// Stand-in for libGDX's com.badlogic.gdx.files.FileHandle: an internal file (a path in the app's
// assets) or a file on disk.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandle {
	private final String path;
	private final AssetManager assets;

	/** A file on disk. */
	public FileHandle(File file) {
		this(file.getPath(), null);
	}

	/** A file on disk. */
	public FileHandle(String fileName) {
		this(fileName, null);
	}

	/** An internal file, read from the assets. */
	public FileHandle(String path, AssetManager assets) {
		this.path = path;
		this.assets = assets;
	}

	public String path() {
		return path;
	}

	/** The file of that name in the same folder. */
	public FileHandle sibling(String name) {
		int slash = path.lastIndexOf('/');
		return new FileHandle(slash < 0 ? name : path.substring(0, slash + 1) + name, assets);
	}

	public InputStream read() {
		try {
			return assets != null ? assets.open(path) : new FileInputStream(path);
		} catch (IOException e) {
			throw new RuntimeException("File not found: " + path, e);
		}
	}

	public byte[] readBytes() {
		try (InputStream in = read()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + path, e);
		}
	}

	public String readString() {
		return new String(readBytes(), StandardCharsets.UTF_8);
	}

	public String toString() {
		return path;
	}
}

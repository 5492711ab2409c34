// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.TextureAtlas: reads the atlas text file and
// loads its page images (named on the first line of each block, beside the atlas); the region
// lines are not read.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
	private final List<Texture> textures = new ArrayList<>();

	public TextureAtlas(FileHandle packFile) {
		boolean pageNext = true;
		for (String line : packFile.readString().split("\r?\n")) {
			if (line.trim().isEmpty()) {
				pageNext = true;
			} else if (pageNext) {
				textures.add(new Texture(packFile.sibling(line.trim())));
				pageNext = false;
			}
		}
	}

	/** Releases the page textures. */
	public void dispose() {
		for (Texture t : textures) t.dispose();
	}
}

// Stand-in for Spine's com.esotericsoftware.spine.SkeletonBinary. The placeholder .skel files hold
// the same plain JSON that the SkeletonJson stand-in reads.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SkeletonBinary {
	private final SkeletonJson json;

	public SkeletonBinary(TextureAtlas atlas) {
		json = new SkeletonJson(atlas);
	}

	public void setScale(float scale) {
		json.setScale(scale);
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		return json.readSkeletonData(file);
	}
}

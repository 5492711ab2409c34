// Stand-in for libGDX's com.badlogic.gdx.graphics.GL20 (reached as Gdx.gl): nothing is drawn.
package com.badlogic.gdx.graphics;

public class GL20 {
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;

	public void glClear(int mask) {
	}
}

// Stand-in for libGDX's com.badlogic.gdx.Gdx: the static entry points, which
// AndroidApplication.initialize sets.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
	public static Application app;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static Net net;
	public static GL20 gl;
}

// Stand-in for libGDX's com.badlogic.gdx.Gdx: the static entry points. The project calls them under
// their real names (app, files, gl) and their one-letter names (a = app, c = audio, d = input,
// e = files, f = net); AndroidApplication.initialize sets both names to the same objects.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
	public static Application app, a;
	public static Audio audio, c;
	public static Input input, d;
	public static Files files, e;
	public static Net net, f;
	public static GL20 gl;
}

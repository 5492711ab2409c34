// Stand-in for libGDX's com.badlogic.gdx.Application, as the project calls it.
package com.badlogic.gdx;

public interface Application {
	enum ApplicationType { Android }

	/** postRunnable: runs r on the render (main) thread before the next frame. */
	void postRunnable(Runnable r);

	/** The same as postRunnable. */
	void a(Runnable r);

	/** getPreferences(name). */
	Preferences a(String name);

	/** getType(). */
	ApplicationType c();

	void exit();
}

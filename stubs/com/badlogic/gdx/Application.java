// Stand-in for libGDX's com.badlogic.gdx.Application, as the project calls it.
package com.badlogic.gdx;

public interface Application {
	enum ApplicationType { Android }

	/** Runs runnable on the render (main) thread before the next frame. */
	void postRunnable(Runnable runnable);

	Preferences getPreferences(String name);

	ApplicationType getType();

	void exit();
}

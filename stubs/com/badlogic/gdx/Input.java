// Stand-in for libGDX's com.badlogic.gdx.Input: the input processor and the vibrator.
package com.badlogic.gdx;

import android.content.Context;
import android.os.Vibrator;

/**
 * A concrete class here, unlike libGDX's Input interface.
 */
public class Input {
	public static class Keys {
		public static final int BACK = 4;
	}

	private final Context context;
	private InputProcessor processor;

	public Input(Context context) {
		this.context = context;
	}

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}

	public void vibrate(int milliseconds) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}
}

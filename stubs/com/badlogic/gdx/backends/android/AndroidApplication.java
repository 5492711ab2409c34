// Stand-in for libGDX's Android backend, com.badlogic.gdx.backends.android.AndroidApplication: an
// Activity that runs the game's ApplicationListener on the main Looper, about 60 frames a second
// (create and resize on the first frame, then the posted runnables and render each frame; pause,
// resume and dispose follow the Activity), and hands touches and keys to the input processor.
// Nothing is drawn. Tests and the start runner deliver input with touchDown/touchDragged/touchUp and
// back() (or by dispatching MotionEvents and KeyEvents to the activity), and run frames by advancing
// the main Looper's clock.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity implements Application {
	public static final long FRAME_MS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> runnables = new ArrayList<>();
	private ApplicationListener listener;
	private View view;
	private Input input;
	private boolean created, running, destroyed;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!running) return;
			long now = SystemClock.uptimeMillis();
			if (!created) {
				created = true;
				listener.create();
				listener.resize(view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels,
						view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels);
			}
			List<Runnable> todo;
			synchronized (runnables) {
				todo = new ArrayList<>(runnables);
				runnables.clear();
			}
			for (Runnable r : todo) r.run();
			listener.render();
			if (running) handler.postAtTime(this, now + FRAME_MS);
		}
	};

	public void initialize(ApplicationListener listener) {
		this.listener = listener;
		// Full screen: the game's view covers the whole display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setDecorFitsSystemWindows(false);
		view = new View(this);
		view.setFocusable(true);
		view.setOnTouchListener((v, e) -> onTouch(e));
		// A launcher that has set a layout of its own gets the game's view behind its other views.
		ViewGroup content = findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
			((ViewGroup) content.getChildAt(0)).addView(view, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			setContentView(view);
		}
		input = new Input(this);
		Gdx.app = this;
		Gdx.audio = new Audio();
		Gdx.input = input;
		Gdx.files = new Files(getAssets());
		Gdx.net = new Net(this);
		Gdx.gl = new GL20();
		start();
	}

	private void start() {
		if (listener == null || destroyed) return;
		running = true;
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	private boolean onTouch(MotionEvent e) {
		InputProcessor p = input.getInputProcessor();
		if (p == null || !created) return false;
		int x = (int) e.getX(), y = (int) e.getY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return p.touchDown(x, y, 0, 0);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				return p.touchUp(x, y, 0, 0);
			case MotionEvent.ACTION_MOVE:
				return p.touchDragged(x, y, 0);
			default:
				return false;
		}
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Delivers a finger going down at x, y (view pixels, y down). */
	public void touchDown(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void touchDragged(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void touchUp(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Delivers a press and release of the back key. */
	public void back() {
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		InputProcessor p = input == null ? null : input.getInputProcessor();
		if (p != null && created) {
			p.keyDown(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		InputProcessor p = input == null ? null : input.getInputProcessor();
		if (p != null && created) {
			p.keyUp(keyCode);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (running && created) listener.pause();
		running = false;
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!running && listener != null) {
			if (created) listener.resume();
			start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
		destroyed = true;
		handler.removeCallbacks(frame);
		if (created) listener.dispose();
	}

	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	public Preferences getPreferences(String name) {
		return new Preferences(getSharedPreferences(name, MODE_PRIVATE));
	}

	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	public void exit() {
		handler.post(this::finish);
	}
}

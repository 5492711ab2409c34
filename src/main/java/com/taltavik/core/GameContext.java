package com.taltavik.core;

import android.content.Context;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.PromoAnimClient;
import com.taltavik.promo.Screen;
import com.taltavik.promo.StaticInitializer;
import com.taltavik.screens.Game;

import java.util.Random;

/**
 * The game's side of the engine: its ApplicationListener and InputProcessor, and the shared
 * state and platform services the game reaches through GameContext.context. create() resets the
 * statics and starts the game; each frame updates and draws Screen.current (dt 1 per 60 Hz
 * frame); touches, keys, the back key and dialog answers go to Screen.current.
 */
public class GameContext implements ApplicationListener, InputProcessor {
    /** The running game; set by init(). */
    public static GameContext context;
    private static GameContext created;

    public PlatformApi platform;
    public long mainThreadId;
    public SkeletonRenderer skeletonRenderer;
    public Random random;
    public TileData tileData;
    public boolean loaded;
    public boolean exitRequested;
    /** Raised by startLoading() while a view loads, lowered by PlatformService.endLoading(). */
    public boolean loading;
    public Display display = new Display();
    private PolygonSpriteBatch batch;

    public GameContext(PlatformApi platform) {
        this.platform = platform;
        created = this;
    }

    /** Step 1 of StaticInitializer.initializeAll, on the render thread. */
    public static void init() {
        context = created;
        context.mainThreadId = Thread.currentThread().getId();
        context.skeletonRenderer = new SkeletonRenderer();
        context.random = new Random();
        context.tileData = null;
        context.loaded = false;
        context.exitRequested = false;
        context.loading = false;
    }

    @Override
    public void create() {
        StaticInitializer.initializeAll();
        batch = new PolygonSpriteBatch();
        Gdx.input.setInputProcessor(this);
        Game.startGame();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        try {
            Bitmap2.clearScreen();
            batch.begin();
            // A view may switch views in any of these calls, so Screen.current is read again.
            if (Screen.current != null) Screen.current.update(1f);
            if (Screen.current != null) Screen.current.draw(batch);
            if (Screen.current != null) Screen.current.drawTopLayer(batch);
            if (Screen.current != null) PromoAnimClient.render(batch);
            batch.end();
        } catch (Exception e) {
            batch.end();
            Log2.logException("GameContext.render", e);
            PlatformService.reportError("GameContext.render", e);
        }
    }

    @Override
    public void pause() {
        BaseScreen s = Screen.current;
        if (s != null) {
            s.onPause();
            s.onHide();
        }
    }

    @Override
    public void resume() {
        BaseScreen s = Screen.current;
        if (s != null) {
            s.onResume();
            s.onShow();
        }
    }

    @Override
    public void dispose() {
        BaseScreen s = Screen.current;
        Screen.current = null;
        if (s != null) s.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        BaseScreen s = Screen.current;
        if (s == null) return false;
        if (keycode == Input.Keys.BACK) {
            s.onBackPressed();
        } else {
            s.onKey(keycode, 0);
        }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (Screen.current != null) Screen.current.onKeyUp(keycode);
        return Screen.current != null;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (Screen.current == null || PromoAnimClient.handleTouch(x, y)) return true;
        Screen.current.onTouchDown(x, y, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (Screen.current != null) Screen.current.onTouchUp(x, y, pointer);
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (Screen.current != null) Screen.current.onTouchDragged(x, y, pointer);
        return true;
    }

    /** The answer to showDialog: button is the index of the button pressed (0 = first). */
    public void onDialogResult(final int id, final int button) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                if (Screen.current != null) Screen.current.onDialogResult(id, button);
            }
        });
    }

    public void showDialog(int id, String title, String text, String[] buttons) {
        platform.showDialog(id, title, text, buttons);
    }

    /** Shows a message with one OK button (its answer, id -1, means nothing to the views). */
    public void showMessage(String title, String text) {
        platform.showDialog(-1, title, text, new String[]{"OK"});
    }

    public void trackEvent(int sceneId, String eventName) {
        platform.trackEvent(sceneId, eventName);
    }

    public void exitApp() {
        Gdx.app.exit();
    }

    /** No sensor is read; the axes stay 0. */
    public float[] getAxisValues() {
        return new float[3];
    }

    /** Input reaches the view as it comes, so there is nothing queued to poll. */
    public void pollInput() {
    }

    public void printMemoryStats() {
        PlatformService.logHeapStats();
    }

    public void startLoading() {
        loading = true;
    }

    public String getGameName() {
        Context c = (Context) com.taltavik.riextensions.GameContext.activity;
        return c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
    }

    public String getVersion() {
        Context c = (Context) com.taltavik.riextensions.GameContext.activity;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The area the menu gives to the promo: sized by the menu, released when it closes. */
    public static class Display {
        public int width;
        public int height;

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void release() {
            width = 0;
            height = 0;
        }
    }
}

package com.taltavik.promo;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A full-screen view. The game's listener (core.GameContext) calls update, draw and drawTopLayer
 * each frame on Screen.current and hands it touches, keys, the back key and dialog answers.
 * Every hook but update and draw does nothing unless a view overrides it.
 */
public abstract class BaseScreen {
    /** The id Game.changeView knows this view by (201 menu, 202 splash, 203 help, ...). */
    public int viewId;
    public int transitionDelay;

    public abstract void update(float dt);

    public abstract void draw(PolygonSpriteBatch batch);

    /** Drawn after draw, on top of it. */
    public void drawTopLayer(PolygonSpriteBatch batch) {
    }

    /** 0 when the view takes input; anything else while it is loading or leaving. */
    public int getReadyState() {
        return 0;
    }

    /** The promo shown over this view; -1 for none. */
    public int getPromoId() {
        return 0;
    }

    public void onTouchDown(int x, int y, int pointer) {
    }

    public void onTouchUp(int x, int y, int pointer) {
    }

    public void onTouchDragged(int x, int y, int pointer) {
    }

    public void onTap(int x, int y) {
    }

    /** A key went down; keyAction 0. */
    public void onKey(int keyCode, int keyAction) {
    }

    public void onKeyUp(int keyCode) {
    }

    public void onBackPressed() {
    }

    /** The answer to PlatformService.showDialog(id, ...): button 0 is the first ("Yes"). */
    public void onDialogResult(int id, int button) {
    }

    public void onMessage(int id, String data) {
    }

    public void onEvent(int type, int value) {
    }

    public void onCommand(int cmd) {
    }

    /** The app goes to the background / comes back. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** The view is hidden / shown again (with the app's pause and resume). */
    public void onHide() {
    }

    public void onShow() {
    }

    public void onResize() {
    }

    public void onVideoStarted(String adName) {
    }

    public void onVideoFinished(String adName) {
    }

    public void onAdDownloaded(String adName) {
    }

    public void onAdDownloadFailed(String adName) {
    }

    public void dispose() {
    }
}

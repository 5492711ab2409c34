package com.taltavik.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.taltavik.AndroidLauncher;
import com.taltavik.promo.Screen;
import com.taltavik.riextensions.ui.dialog.DialogHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the game in tests: start, frames, taps, back, dialog answers. */
class Play {
    static AndroidLauncher launcher;
    static ActivityController<AndroidLauncher> controller;

    static AndroidLauncher start() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        return launcher;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames, 4 ms of real time each for the other threads, until cond holds; fails after 30 s. */
    static void until(String what, BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 30000; !cond.getAsBoolean() && System.currentTimeMillis() < end; ) {
            frames(1);
            sleep(4);
        }
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    static void menu() {
        start();
        until("main menu", () -> Screen.current instanceof MainMenuScreen);
        // the menu shows its buttons after 100 ms of real time
        sleep(150);
        frames(5);
    }

    static void tap(int x, int y) {
        launcher.touchDown(x, y);
        frames(1);
        launcher.touchUp(x, y);
        frames(3);
    }

    /** A user's tap: through the activity's window, as the screen hands it on. */
    static void touch(int x, int y) {
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x, y, 0));
        frames(3);
    }

    /** Presses button (0 = first) of the dialog shown. */
    static void answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogHelper.BUTTONS[button]).performClick();
        frames(3);
    }

    /** The message of the dialog shown, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    static void back() {
        launcher.back();
        frames(3);
    }

    /**
     * Starts the stand-in server on a free port (other test runs on this machine may hold the
     * settings' port) and points the game's server settings at it.
     */
    static void server() throws Exception {
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port;
        java.util.Map<String, Object> settings = com.taltavik.riextensions.GameContext.settings;
        settings.put("server_address", address);
        com.taltavik.stubserver.StubServer.start();
        settings.put("score_board_url", address + "/scores/StuntExtreme.php");
        settings.put("error_report_url", address + "/misc/reporterror.php");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

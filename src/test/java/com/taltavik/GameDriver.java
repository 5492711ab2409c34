package com.taltavik;

import android.os.Looper;

import com.taltavik.promo.Screen;
import com.taltavik.screens.MainMenuScreen;
import com.taltavik.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper (not a test): starts the launcher, runs frames on the main looper, taps and presses back. */
public class GameDriver {
    public final AndroidLauncher launcher;

    public GameDriver() throws Exception {
        StubServer.start();
        com.taltavik.riextensions.GameContext.activityListeners.clear();
        // a new process would start without an earlier test's open store page
        com.taltavik.store.StoreScreen.currentScreen = null;
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        until(() -> Screen.current instanceof MainMenuScreen, 2000);
        pause(200);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames until the condition holds, failing after max frames. */
    public void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) frames(1);
        assertTrue("condition not reached in " + max + " frames", condition.getAsBoolean());
    }

    /** Waits in real time (frames run meanwhile) for what other threads do, such as ad downloads. */
    public void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) pause(20);
        assertTrue("condition not reached in " + ms + " ms", condition.getAsBoolean());
    }

    /** A tap; the screens time some reactions by the clock, so some real time passes after it. */
    public void tap(int x, int y) throws InterruptedException {
        launcher.touchDown(x, y);
        frames(2);
        launcher.touchUp(x, y);
        pause(60);
    }

    /** Real time passing, with frames run meanwhile. */
    public void pause(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) frames(1);
    }

    public void back() throws InterruptedException {
        launcher.back();
        frames(2);
    }

    /** Main menu: Play, then Career (601) or Survival (602); the skin picker (view 211) follows. */
    public void play(boolean survival) throws InterruptedException {
        tap(184, 226);
        frames(10);
        if (survival) tap(206, 276);
        else tap(184, 226);
        until(() -> Screen.current instanceof com.taltavik.store.StoreScreen, 600);
        frames(5);
    }
}

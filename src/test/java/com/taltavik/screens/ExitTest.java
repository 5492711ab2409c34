package com.taltavik.screens;

import com.taltavik.ads.AdManager;
import com.taltavik.promo.Screen;
import com.taltavik.riextensions.GameContext;
import com.taltavik.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void backAsksBeforeQuittingNoStaysYesQuits() {
        Play.menu();
        Play.back();
        assertEquals("Are you sure you want to quit?", Play.dialogText());
        Play.answer(1);
        Play.frames(120);
        assertFalse(Play.launcher.isFinishing());
        assertTrue(Screen.current instanceof MainMenuScreen);

        Play.touch(780, 20);
        Play.answer(0);
        Play.until("quit", () -> Play.launcher.isFinishing());
    }

    @Test
    public void yesShowsTheEndAdWhenOneIsReadyAndQuitsWhenItCloses() throws Exception {
        // the server's ad orders ("end": AppLovin first), there before the launch reads them
        GameContext.adOrders = new JSONObject(StubServer.adOrders);
        Play.menu();
        AdManager.preloadAd("end");
        Play.until("end ad", () -> AdManager.isAdReady("end"));
        Play.back();
        assertEquals("Are you sure you want to quit?", Play.dialogText());
        Play.answer(0);
        Play.until("end ad shown", () -> !AdManager.isAdReady("end"));
        assertFalse(Play.launcher.isFinishing());
        // the ad closes 2 s after it shows; then the app quits
        Play.until("quit", () -> Play.launcher.isFinishing());
        // the ad manager's own check of the shown ad (a thread, after readyCheckDelay) would
        // otherwise quit the next test's launch
        Play.sleep(GameContext.readyCheckDelay + 500);
    }
}

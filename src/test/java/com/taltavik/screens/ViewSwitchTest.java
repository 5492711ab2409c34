/*
 * Checks that entering and leaving the race waits for an interstitial when one is ready, and
 * builds the race at once when ads are off.
 */
package com.taltavik.screens;

import com.taltavik.ads.AdManager;
import com.taltavik.promo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewSwitchTest {

    @Test
    public void theRaceIsEnteredAndLeftThroughAnAdWhenOneIsReady() {
        Play.menu();
        Play.until("start ad", () -> AdManager.isAdReady("start"));
        Game.changeView(200);
        // No screen is current while the ad shows; the race appears only once it closes.
        assertNull(Screen.current);
        Play.until("race after the ad", () -> Screen.current instanceof Config);
        Play.until("start or middle ad", () -> AdManager.isAdReady("start") || AdManager.isAdReady("middle"));
        Game.changeView(201);
        assertNull(Screen.current);
        Play.until("menu after the ad", () -> Screen.current instanceof MainMenuScreen);
    }

    @Test
    public void withNoAdReadyTheRaceIsBuiltAtOnce() {
        Play.menu();
        // With ads disabled no interstitial is shown, so the switch builds the race within the
        // same call.
        Game.disableAds = true;
        Game.changeView(200);
        assertTrue(Screen.current instanceof Config);
    }
}

package com.taltavik.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.taltavik.GameDriver;
import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Screen;
import com.taltavik.screens.BikeConstants;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.screens.MainMenuScreen;
import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    GameDriver game;

    @After
    public void stopServer() {
        StubServer.approvePurchases = false;
        StubServer.stop();
    }

    /** The main menu's store button opens the store's category view. */
    void openStore() throws Exception {
        if (game == null) game = new GameDriver();
        game.tap(736, 288);
        game.until(() -> Screen.current instanceof StoreScreen && StoreScreen.mainMenu != null, 600);
        game.frames(5);
    }

    /** Opens an item's popup and presses its buy box. */
    void buy(int x, int y) throws Exception {
        game.tap(x, y);
        game.frames(30);
        game.tap(280, 336);
        game.frames(30);
    }

    static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** After a race started through the skin pick the store button opens the store: categories switch, back leads to the front page. */
    @Test
    public void categoriesSwitchAndBackLeadsToTheFrontPage() throws Exception {
        game = new GameDriver();
        game.play(true);
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof com.taltavik.screens.Config, 600);
        game.back();
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
        game.pause(200);
        openStore();
        assertNull(StoreScreen.currentScreen);
        int[][] categories = {{130, 270}, {310, 260}, {490, 260}, {670, 260}};
        GameParent[] pages = {StoreScreen.characterScreen, StoreScreen.powerUpScreen, StoreScreen.utilitiesScreen, StoreScreen.starPackScreen};
        for (int i = 0; i < 4; i++) {
            game.tap(categories[i][0], categories[i][1]);
            assertSame(pages[i], StoreScreen.currentScreen);
            game.tap((int) StoreScreen.mainMenu.x, (int) StoreScreen.mainMenu.y);
            game.frames(20);
            assertNull(StoreScreen.currentScreen);
        }
        game.tap((int) StoreScreen.mainMenu.x, (int) StoreScreen.mainMenu.y);
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
    }

    /** A touch on the store's first open, while it shows its loading frame, is ignored and the store then opens. */
    @Test
    public void aTouchWhileTheStoreLoadsIsIgnored() throws Exception {
        game = new GameDriver();
        // the first open in a process: no category strip yet
        StoreScreen.scrollTab = null;
        Game.changeView(210);
        game.launcher.touchDown(400, 240);
        game.launcher.touchDragged(410, 240);
        game.frames(2);
        game.launcher.touchUp(410, 240);
        game.until(() -> StoreScreen.mainMenu != null, 600);
        assertTrue(Screen.current instanceof StoreScreen);
    }

    /** Medals buy a power-up level, which is saved and comes back after a restart; too few medals are refused. */
    @Test
    public void buyWithMedalsSavesTheLevelAndRefusesWithoutEnough() throws Exception {
        openStore();
        Effects.addFruits(250);
        game.tap(310, 260);
        buy(320, 168);
        assertEquals(50, Effects.getFruitCount());
        assertEquals(0, StoreManager.getItemLevel(5));
        assertEquals(39, BikeConstants.nitroCapacity);

        buy(320, 168);
        assertEquals(50, Effects.getFruitCount());
        assertEquals(0, StoreManager.getItemLevel(5));
        assertEquals("You don't have enough Stars to buy this item. Would you like to buy Stars?", dialogText());

        game = new GameDriver();
        assertEquals(0, StoreManager.getItemLevel(5));
        assertEquals(39, BikeConstants.nitroCapacity);
        assertEquals(50, Effects.getFruitCount());
    }

    /** Buys until the purchase thread is done, answering the store's purchase screen when it opens. */
    void buyWithMoney(int x, int y) throws Exception {
        int done = ShadowAlertDialog.getShownDialogs().size();
        buy(x, y);
        boolean answered = false;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && ShadowAlertDialog.getShownDialogs().size() == done; ) {
            ShadowActivity.IntentSenderRequest screen = shadowOf(game.launcher).getLastIntentSenderRequest();
            if (screen != null && !answered) {
                answered = true;
                Intent answer = shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent();
                shadowOf(game.launcher).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, answer);
            }
            game.pause(20);
        }
        game.pause(200);
    }

    /** A medal pack bought with money: unpaid gives nothing; a set purchase gives its medals once and removes ads. */
    @Test
    public void moneyPurchaseGoesThroughBillingAndGrantsOnce() throws Exception {
        StubServer.start();
        StubServer.approvePurchases = true;
        IInAppBillingService.Stub.reset();
        openStore();
        game.tap(670, 260);
        buyWithMoney(315, 100);
        assertEquals(0, Effects.getFruitCount());
        assertFalse(Game.disableAds);

        IInAppBillingService.Stub.setPurchase("medal_pack_1");
        buyWithMoney(315, 100);
        assertEquals(1000, Effects.getFruitCount());
        assertTrue(Game.disableAds);
        assertEquals("TRUE", GamePrefs.getStringOr("ADS_REMOVED", null));

        buyWithMoney(315, 100);
        assertEquals(1000, Effects.getFruitCount());
    }

    /** Ads removed: interstitial spots are refused, the rewarded videos stay. */
    @Test
    public void removedAdsStopInterstitialsAndKeepVideos() throws Exception {
        openStore();
        game.waitFor(() -> com.taltavik.riextensions.admanager.AdManager.isDownloaded("start")
                && com.taltavik.riextensions.admanager.AdManager.isDownloaded("video1"), 10000);
        assertTrue(com.taltavik.ads.AdManager.isAdReady("start"));
        com.taltavik.store.popup.StoreItemPopup.removeAds();
        assertFalse(com.taltavik.ads.AdManager.isAdReady("start"));
        assertTrue(com.taltavik.ads.AdManager.isAdReady("video1"));
    }

    /** The star packs' free button plays a rewarded video, which gives 50 medals. */
    @Test
    public void watchingAnAdGivesFiftyMedals() throws Exception {
        openStore();
        game.waitFor(() -> com.taltavik.riextensions.admanager.AdManager.isDownloaded("video1"), 10000);
        game.tap(670, 260);
        buy(145, 100);
        game.waitFor(() -> Effects.getFruitCount() == 50, 5000);
    }

    /** After a restart with ads removed, the first video is preloaded and gives its medals. */
    @Test
    public void videosLoadAfterARestartWithAdsRemoved() throws Exception {
        game = new GameDriver();
        game.waitFor(() -> com.taltavik.ads.AdManager.isAdReady("video1"), 30000);
        com.taltavik.store.popup.StoreItemPopup.removeAds();
        game = new GameDriver();
        openStore();
        game.waitFor(() -> com.taltavik.ads.AdManager.isAdReady("video1"), 30000);
        game.tap(670, 260);
        buy(145, 100);
        game.waitFor(() -> Effects.getFruitCount() == 50, 5000);
    }
}

/*
 * Touches the main menu's buttons by screen position and checks what each one opens: the play
 * submenu and back, help, credits, the sound toggle, the store, Play Games sign-in with
 * leaderboards, achievements and saved games, a rewarded video worth 50 medals, the Facebook page,
 * and the message shown when the server lists no video network. The menu's state is read from the
 * button sprite's animation name.
 */
package com.taltavik.screens;

import android.content.Intent;

import com.taltavik.promo.Screen;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.store.StoreScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    // centres of the menu's four buttons on the 800x480 screen
    static final int B1X = 185, B1Y = 226, B3X = 230, B3Y = 326, B4X = 252, B4Y = 376;

    /**
     * Waits for the menu, then allows 150 ms of real time and five frames before returning it.
     */
    static MainMenuScreen menu() {
        Play.until("main menu", () -> Screen.current instanceof MainMenuScreen);
        Play.sleep(150);
        Play.frames(5);
        return (MainMenuScreen) Screen.current;
    }

    /** A button that acts after 40 ms of real time. */
    static void tapAndWait(int x, int y) {
        // A 60 ms sleep covers the 40 ms delay, and three frames let the action run.
        Play.touch(x, y);
        Play.sleep(60);
        Play.frames(3);
    }

    @Test
    public void playOpensItsSubmenuAndBackClosesIt() {
        Play.menu();
        MainMenuScreen m = (MainMenuScreen) Screen.current;
        Play.touch(B1X, B1Y);
        assertEquals("Play-soundon", m.buttonSprite.animationName);
        // The animation names track each step: the play submenu, its back state, then the top menu
        // again.
        Play.touch(B4X, B4Y);
        assertEquals("Back-career-soundon", m.buttonSprite.animationName);
        Play.touch(B4X, B4Y);
        assertEquals("More", m.buttonSprite.animationName);
    }

    @Test
    public void helpCreditsSoundAndStoreButtons() {
        Play.menu();
        tapAndWait(B3X, B3Y);
        assertEquals(HelpView.class, Screen.current.getClass());
        Play.back();
        menu();
        // Touching the fourth button first changes the menu so that the first button leads to
        // credits.
        Play.touch(B4X, B4Y);
        tapAndWait(B1X, B1Y);
        assertEquals(CreditsView.class, Screen.current.getClass());
        Play.back();
        MainMenuScreen m = menu();
        Play.touch(B1X, B1Y);
        Play.touch(B3X, B3Y);
        assertFalse(Game.musicEnabled);
        assertEquals("Sound_on", m.buttonSprite.animationName);
        Play.touch(736, 288);
        Play.until("store", () -> Screen.current instanceof StoreScreen);
    }

    @Test
    public void signInScoresAchievementsAndSavedGamesGoToPlayGames() {
        Play.menu();
        // The starting sign-in state is read first so the test works either way; if the first tap
        // signed out, a second tap signs back in.
        boolean signedIn = GpgsManager.isConnected();
        Play.touch(610, 30);
        Play.until("sign in or out", () -> GpgsManager.isConnected() != signedIn);
        if (signedIn) {
            Play.touch(610, 30);
            Play.until("signed in", GpgsManager::isConnected);
        }
        tapAndWait(207, 276);
        // Each Play Games screen opens as an activity for result and is taken off the queue, so
        // the next peek sees only the following one.
        Play.until("leaderboards", () -> shadowOf(Play.launcher).peekNextStartedActivityForResult() != null);
        shadowOf(Play.launcher).getNextStartedActivityForResult();
        Play.touch(768, 117);
        Play.until("achievements", () -> shadowOf(Play.launcher).peekNextStartedActivityForResult() != null);
        shadowOf(Play.launcher).getNextStartedActivityForResult();
        Play.touch(768, 181);
        Play.until("saved games", () -> shadowOf(Play.launcher).peekNextStartedActivityForResult() != null);
        Play.touch(610, 30);
        Play.until("signed out", () -> !GpgsManager.isConnected());
    }

    @Test
    public void videoGivesFiftyMedalsAndFacebookOpensItsPage() {
        Play.menu();
        int medals = Effects.getFruitCount();
        // The video button is touched only after the ad named video1 is downloaded.
        Play.until("video", () -> com.taltavik.riextensions.admanager.AdManager.isDownloaded("video1"));
        Play.touch(80, 432);
        Play.until("reward", () -> Effects.getFruitCount() == medals + 50);
        Play.touch(500, 450);
        Intent i = shadowOf(Play.launcher).getNextStartedActivity();
        assertEquals("https://www.facebook.com", i.getDataString());
    }

    @Test
    public void videoSaysNoVideoWhenNoneIsReady() throws Exception {
        // the server's ad orders list no video network
        GameContext.adOrders = new JSONObject("{\"ads\":[],\"videoAds\":[]}");
        try {
            Play.menu();
            Play.touch(80, 432);
            assertEquals("Sorry No Video Available try after sometime", Play.dialogText());
        } finally {
            GameContext.adOrders = null;
        }
    }
}

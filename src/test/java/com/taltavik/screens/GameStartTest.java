/*
 * Starts the game first on empty and then on prepared shared preferences. A first start must pass
 * the splash, reach the menu and write default progress strings, the player name and a
 * 61-character level string; a second start must load saved progress, name and top score.
 */
package com.taltavik.screens;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltavik.promo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * The preferences file these tests read and prepare as the game's saved progress.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.game", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsSplashWritesDefaultsAndReachesTheMenu() {
        Play.start();
        Play.until("splash", () -> Screen.current instanceof SplashView);
        Play.until("main menu", () -> Screen.current instanceof MainMenuScreen);
        assertEquals(" 000000000", prefs().getString("s0", null));
        assertEquals("0", prefs().getString("s6", null));
        assertEquals("player", prefs().getString("userName", null));
        assertEquals(61, Game2.levelData.length());
        assertNotNull(Game.clearScreenGrayFont);
    }

    @Test
    public void secondStartReadsTheSavedProgress() {
        prefs().edit().putString("s0", " 430000000").putString("userName", "ann").putString("topScore", "900").commit();
        Play.menu();
        assertEquals(" 430000000", Game2.levelData.substring(0, 10));
        assertEquals("ann", Game.userName);
        assertEquals(900, Game.topScore);
        // s1 is not in the prepared file, so its value shows the default written at start.
        assertEquals("0000000000", prefs().getString("s1", null));
    }
}

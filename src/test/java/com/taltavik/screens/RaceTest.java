package com.taltavik.screens;

import com.taltavik.GameDriver;
import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    GameDriver game;

    Config race() {
        return (Config) Screen.current;
    }

    /** Main menu, Survival, an owned skin: the race runs its laps; the last lap line finishes it. */
    @Test
    public void survivalRaceEndsAtTheLastLapLine() throws Exception {
        game = new GameDriver();
        game.play(true);
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof Config, 600);
        assertEquals(602, Config.levelId);
        game.until(() -> Game2.finished, 4000);
        assertEquals(Game2.totalLaps + 1, Game2.lapCount);
        assertEquals("Finish", race().banner);
        assertTrue(Integer.parseInt(GamePrefs.getStringOr("topScore", "0")) > 0);
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
    }

    /** Career: the skin pick leads to level select; a level's Play starts it; the finish saves its time and unlocks the next. */
    @Test
    public void careerLevelFromLevelSelectSavesItsResult() throws Exception {
        game = new GameDriver();
        game.play(false);
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof LevelSelectView2, 600);
        game.tap(90, 100);
        game.pause(300);
        game.tap((int) LevelSelectView.playPos.x + 5, (int) LevelSelectView.playPos.y + 5);
        game.until(() -> Screen.current instanceof Config, 600);
        assertEquals(1, Config.levelId);
        game.until(() -> Game2.finished, 3000);
        assertEquals("Finish", race().banner);
        assertTrue(Integer.parseInt(GamePrefs.getStringOr("best1", "0")) > 0);
        assertEquals('4', Game2.levelData.charAt(2));
        assertEquals('4', GamePrefs.getStringOr("s0", "").charAt(2));
    }
}

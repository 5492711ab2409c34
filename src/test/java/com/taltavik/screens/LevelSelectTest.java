/*
 * Tests level select (view 204): the arrows slide the level buttons one 800-pixel page and back,
 * and an open level starts a race from its popup. The next locked level is unlocked for 100
 * medals, or, when medals are short, the player is offered the store.
 */
package com.taltavik.screens;

import com.taltavik.promo.Screen;
import com.taltavik.store.StoreScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    static LevelSelectView2 open() {
        Play.menu();
        Game.changeView(204);
        Play.frames(2);
        return (LevelSelectView2) Screen.current;
    }

    @Test
    public void pagesTurnAndAnOpenLevelStartsFromItsPopup() {
        LevelSelectView2 v = open();
        float x = v.levelButtons[0].position.x;
        Play.tap(750, 455);
        Play.frames(40);
        // One page is the 800-pixel screen width, and 40 frames are allowed for the slide.
        assertEquals(x - 800, v.levelButtons[0].position.x, 0);
        Play.tap(50, 455);
        Play.frames(40);
        assertEquals(x, v.levelButtons[0].position.x, 0);

        Play.tap(116, 128);
        assertTrue(LevelSelectView.isShown());
        assertEquals(1, Game2.level);
        Play.frames(60);
        Play.tap((int) LevelSelectView.topPos.x + 20, (int) LevelSelectView.topPos.y + 20);
        Play.until("race", () -> Screen.current instanceof Config);
        assertTrue(Game.levelStarting);
    }

    @Test
    public void theNextLevelIsBoughtWithMedalsOrSendsToTheStore() {
        LevelSelectView2 v = open();
        Play.tap(372, 128);
        assertEquals("Do you want to unlock level for 100 Medals?", Play.dialogText());
        Play.answer(0);
        assertEquals("You don't have enough Medals to buy this item. Would you like to buy Medals?", Play.dialogText());
        Play.answer(1);
        assertTrue(v.levelButtons[2].locked);

        // With 150 medals the 100-medal price leaves 50, and the level data and last unlocked
        // level record level 3 as open.
        Effects.addFruits(150);
        Play.tap(372, 128);
        Play.answer(0);
        assertTrue(!v.levelButtons[2].locked);
        assertEquals(50, Effects.getFruitCount());
        assertEquals('4', Game2.levelData.charAt(3));
        assertEquals(3, Game.lastUnlockedLevel);

        // The following level is still locked and only 50 medals remain, so the price offer and
        // the buy-medals question both get the first button, which leads to the store.
        Play.tap(500, 128);
        Play.answer(0);
        Play.answer(0);
        Play.until("store", () -> Screen.current instanceof StoreScreen);
    }
}

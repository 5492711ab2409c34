/*
 * Checks store item levels: buying the stunt balance item with medals through the store screens up
 * to its limit, restoring the level after a restart, capping a one-level item, and formatting a
 * stored price.
 */
package com.taltavik.store;

import com.taltavik.GameDriver;
import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Screen;
import com.taltavik.screens.DrivingAnimIds;
import com.taltavik.screens.Effects;

import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Stunt balance (item 9) buys up to its last table entry, then is refused, and restores after a restart. */
    @Test
    public void stuntBalanceLevelsStayWithinTheirTable() throws Exception {
        GameDriver game = new GameDriver();
        Effects.addFruits(5000);
        game.tap(736, 288);
        game.until(() -> Screen.current instanceof StoreScreen && StoreScreen.mainMenu != null, 600);
        game.frames(5);
        // Opens the power-up category; each round then opens the item popup and presses its buy
        // box.
        game.tap(310, 260);
        for (int i = 0; i < 4; i++) {
            game.tap(320, 336);
            game.frames(30);
            game.tap(280, 336);
            game.frames(30);
        }
        assertEquals(2, StoreManager.getItemLevel(9));
        // Three buys are paid, 300, 500 and 800, moving the level to 0, 1 and 2 and leaving 3400;
        // the fourth is refused.
        assertEquals(5000 - 300 - 500 - 800, Effects.getFruitCount());
        // Level 2 reads entry 3 of the table, one past the level.
        assertEquals(DrivingAnimIds.brakeLevels[3], DrivingAnimIds.brakeFactor, 0);

        // A new driver restarts the game, so the level must come back from what was saved.
        new GameDriver();
        assertEquals(2, StoreManager.getItemLevel(9));
        assertEquals(DrivingAnimIds.markerScales[3], DrivingAnimIds.markerScale, 0);
    }

    /** A one-level item upgraded twice (combo packs upgrade their items) stays at its level; an integer price keeps its zeros. */
    @Test
    public void upgradesAndPricesStayInRange() throws Exception {
        new GameDriver();
        StoreManager.getItem(21).upgrade();
        StoreManager.getItem(21).upgrade();
        assertEquals(0, StoreManager.getItemLevel(21));
        GamePrefs.putString("combo_pack_3", "Pro Pack@combo_pack_3@desc@$\u00a010@ USD");
        // No-break spaces and repeated spaces are normalised before comparing, so only the digits
        // and currency code must match.
        assertEquals("10 USD", StoreManager.getPriceText(209).replace('\u00a0', ' ').trim().replaceAll(" +", " "));
    }
}

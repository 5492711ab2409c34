/*
 * Switches from the menu to view 210 with 70 medals, expects the store screen after two frames,
 * and expects a logged ViewStore event whose parameters include that fruit count and a launch
 * count.
 */
package com.taltavik.screens;

import com.taltavik.store.StoreScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheStoreSendsItsEventWithItsParameters() {
        Play.menu();
        Effects.addFruits(70);
        Game.changeView(210);
        Play.frames(2);
        assertTrue(com.taltavik.promo.Screen.current instanceof StoreScreen);
        boolean sent = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogs())
            sent |= l.msg.startsWith("event ViewStore") && l.msg.contains("Current Fruits=70") && l.msg.contains("Launch Count =");
        assertTrue(sent);
    }
}

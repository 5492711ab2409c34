package com.taltavik.screens;

import com.taltavik.promo.Screen;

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

        Play.tap(780, 20);
        Play.answer(0);
        Play.until("quit", () -> Play.launcher.isFinishing());
    }
}

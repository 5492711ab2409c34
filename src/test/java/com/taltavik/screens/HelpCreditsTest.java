/*
 * Drives the help and credits screens with taps, drags and frame runs, reading private fields
 * through reflection. Help must page forward to 6 and back, dispose the texture slid out of view,
 * and close from its last page. Credits must scroll one step per frame, follow a drag and close to
 * the menu.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.Texture;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpCreditsTest {

    @Test
    public void helpPagesGoForwardAndBackAndTheLastOneCloses() throws Exception {
        Play.menu();
        Game.changeView(203);
        Play.frames(2);
        HelpView h = (HelpView) Screen.current;
        Texture first = ((Bitmap2[]) HighScoresTest.field(h, "helpImages"))[0].texture;
        // The forward arrow is at the bottom right, and each tap gets 30 frames before the page
        // number is checked.
        for (int page = 2; page <= 6; page++) {
            Play.tap(750, 455);
            Play.frames(30);
            assertEquals(page, h.currentPage);
        }
        // the page slid out of view was disposed, not only dropped
        assertTrue((Boolean) HighScoresTest.field(first, "disposed"));
        // The back arrow at the bottom left returns from page 6 to 5; two forward taps then reach
        // 6 and close.
        Play.tap(50, 455);
        Play.frames(30);
        assertEquals(5, h.currentPage);
        Play.tap(750, 455);
        Play.frames(30);
        Play.tap(750, 455);
        Play.frames(3);
        assertTrue(Screen.current instanceof MainMenuScreen);
    }

    @Test
    public void creditsScrollFollowTheFingerAndBackCloses() {
        Play.menu();
        Game.changeView(206);
        Play.frames(1);
        CreditsView c = (CreditsView) Screen.current;
        int y = c.scrollY;
        Play.frames(10);
        assertEquals(y - 10, c.scrollY);
        Play.launcher.touchDown(400, 200);
        Play.launcher.touchDragged(400, 240);
        Play.frames(5);
        // The 40-pixel drag moves the text by 20, and the five frames held down add no automatic
        // scroll, so scrolling pauses while the finger is down.
        assertEquals(y - 10 + 20, c.scrollY);
        Play.launcher.touchUp(400, 240);
        Play.tap(50, 455);
        Play.frames(3);
        assertTrue(Screen.current instanceof MainMenuScreen);
        Game.changeView(206);
        Play.frames(3);
        assertTrue(Game.headingFont.getLineHeight() > 0 && Game.scoreFont.getStringWidth("Studio") > 0);
    }
}

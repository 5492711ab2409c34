/*
 * Lays a long sentence out at the width of its first five words, then checks four things. Every
 * line fits that width, the lines rebuild the text exactly, and maxLines equals the number of
 * lines when the height is ample. The half-scale case then checks that maxLines counts scaled line
 * heights.
 */
package com.taltavik.promo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WrappedTextTest {

    @Test
    public void longTextIsLaidOutInLinesWithinTheWidthAndHeight() throws Exception {
        // GameContext.activity is set before the font is built.
        com.taltavik.riextensions.GameContext.activity = RuntimeEnvironment.getApplication();
        TextRenderer font = new TextRenderer("/Font/font_gameplay");
        String text = "Get Ranger Z and Jean with Safe Landing, Double Medal and five Time Freezers for the next race";
        // The width is set so the first five words just fit and the rest must wrap.
        int width = font.getStringWidth("Get Ranger Z and Jean");
        WrappedText w = new WrappedText(font, width, 1000, text, 1f);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < w.lines.size(); i++) {
            String line = (String) w.lines.get(i);
            assertTrue(line, font.getStringWidth(line) <= width);
            all.append(' ').append(line);
        }
        assertTrue(w.lines.size() >= 4);
        // Joining the lines with single spaces gives back the text, so no word is lost, split or
        // reordered, and each break replaces exactly one space.
        assertEquals(text, all.toString().trim());
        assertEquals(w.lines.size(), w.maxLines);

        // at half size two lines fit in the height of one
        WrappedText half = new WrappedText(font, width, font.charHeight + 3, text, 0.5f);
        assertEquals(2, half.maxLines);
    }
}

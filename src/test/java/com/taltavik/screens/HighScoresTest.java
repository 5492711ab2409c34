/*
 * Plays a survival race to get a top score, then opens the high-score screen while the stub
 * scoreboard is down, retries once it is up, and checks the posted entry and the ranks. A restart
 * must post again under the same id. The reflection helper reads private flags and arrays, which
 * until polls frame by frame.
 */
package com.taltavik.screens;

import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Screen;
import com.taltavik.store.StoreScreen;
import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

    /**
     * Reads a field declared on the object's own class, including a private one, but not an
     * inherited one.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @After
    public void stop() {
        // Returns the stub scoreboard to working and empty so the next test starts clean.
        StubServer.scoreBoardDown = false;
        StubServer.scoreBoard.clear();
        StubServer.stop();
    }

    /** Runs frames until the high-score screen's flag is set. */
    static void until(HighScoresScreen h, String flag) {
        Play.until(flag, () -> {
            try {
                return (Boolean) field(h, flag);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void aSurvivalScoreIsPostedUnderOneIdAcrossRestartsAndTheBoardShownOfflineRetries() throws Exception {
        Play.menu();
        Play.server();
        // a survival race: Play, Survival, the first skin; it ends at its last lap line
        Play.tap(184, 226);
        Play.tap(206, 276);
        Play.until("skin pick", () -> Screen.current instanceof StoreScreen);
        Play.frames(5);
        Play.tap(200, 160);
        Play.until("race end", () -> Game2.finished);
        String score = GamePrefs.getString("topScore");
        assertNotEquals("0", score);
        Play.until("main menu", () -> Screen.current instanceof MainMenuScreen);
        StubServer.scoreBoard.put("someone", new String[]{"zed", "99999"});
        // The board already holds a higher score from another player, so the player should rank
        // second once the board loads.
        StubServer.scoreBoardDown = true;
        Game.changeView(207);
        HighScoresScreen h = (HighScoresScreen) Screen.current;
        until(h, "connectionFailed");
        StubServer.scoreBoardDown = false;
        // Tapping the bottom-right spot retries after the failed connection.
        Play.tap(750, 455);
        until(h, "scoresReady");
        assertArrayEquals(new String[]{"player", score}, StubServer.scoreBoard.get(Screen.uuid));
        assertEquals("zed", ((String[]) field(h, "rankNames"))[0]);
        assertEquals("player", ((String[]) field(h, "rankNames"))[1]);
        assertEquals("2", field(h, "playerRank"));

        // a restart posts the same player's best again, under the same id
        String id = Screen.uuid;
        // Stops the activity entirely before launching again. Afterwards the id must match and the
        // board still holds two entries, so the repost replaced the player's own entry.
        Play.controller.pause().stop().destroy();
        StubServer.stop();
        Play.menu();
        Play.server();
        Game.changeView(207);
        until((HighScoresScreen) Screen.current, "scoresReady");
        assertEquals(id, Screen.uuid);
        assertEquals(2, StubServer.scoreBoard.size());
    }
}

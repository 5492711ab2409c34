package com.taltavik.screens;

import com.taltavik.promo.Screen;
import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @After
    public void stop() {
        StubServer.scoreBoardDown = false;
        StubServer.scoreBoard.clear();
        StubServer.stop();
    }

    @Test
    public void theTopScoreIsPostedAndTheBoardShownOfflineRetries() throws Exception {
        Play.menu();
        Play.server();
        StubServer.scoreBoard.put("someone", new String[]{"zed", "5000"});
        StubServer.scoreBoardDown = true;
        Game.changeView(207);
        HighScoresScreen h = (HighScoresScreen) Screen.current;
        Play.until("failure", () -> {
            try {
                return (Boolean) field(h, "connectionFailed");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        StubServer.scoreBoardDown = false;
        Play.tap(750, 455);
        Play.until("scores", () -> {
            try {
                return (Boolean) field(h, "scoresReady");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertArrayEquals(new String[]{"player", "0"}, StubServer.scoreBoard.get(Screen.uuid));
        assertEquals("zed", ((String[]) field(h, "rankNames"))[0]);
        assertEquals("player", ((String[]) field(h, "rankNames"))[1]);
        assertEquals("2", field(h, "playerRank"));
    }
}

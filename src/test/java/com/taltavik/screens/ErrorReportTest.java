/*
 * Corrupts the level data so opening level select (view 204) throws. It then polls the stub
 * server's error reports for one titled changeView and checks that it came once, with a count of
 * 1, a NumberFormatException and a trace through initLevelButtons.
 */
package com.taltavik.screens;

import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @After
    public void stop() {
        StubServer.errorReports.clear();
        StubServer.stop();
    }

    @Test
    public void anErrorCaughtInTheGameIsQueuedOnceAndPostedWithItsTrace() throws Exception {
        Play.menu();
        Play.server();
        // A letter placed in the level data makes its later number parsing fail.
        Game2.levelData.setCharAt(1, 'x');
        Game.changeView(204);
        Game.createView(204);
        Map<String, String> report = null;
        // Polls for up to 75 rounds of 200 ms, 15 s in all.
        for (int i = 0; i < 75 && report == null; i++) {
            Play.sleep(200);
            for (Map<String, String> r : StubServer.errorReports)
                if ("changeView".equals(r.get("title0")))
                    report = r;
        }
        assertTrue("a report arrives", report != null);
        // The extra half second gives any duplicate post time to arrive before counting.
        Play.sleep(500);
        assertEquals(1, StubServer.errorReports.stream().filter(r -> r.containsValue("changeView")).count());
        assertEquals("1", report.get("reportCount"));
        assertTrue(report.get("exception0").startsWith("java.lang.NumberFormatException"));
        assertTrue(report.get("stacktrace0"), report.get("stacktrace0").contains("LevelSelectView2.initLevelButtons"));
    }
}

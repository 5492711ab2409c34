/*
 * Robolectric checks that starting AndroidLauncher fills the static GameContext and counts
 * launches. They also check that the activity's lifecycle calls and results reach the listeners
 * registered in GameContext.activityListeners. Both tests work on static state, so the counts and
 * lists carry over between launches in the same test.
 */
package com.taltavik;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startFillsContextAndCountsLaunches() {
        ActivityController<AndroidLauncher> first = Robolectric.buildActivity(AndroidLauncher.class).setup();
        assertSame(first.get(), GameContext.activity);
        // The game's root layout is attached directly to the activity's content view.
        assertSame(first.get().findViewById(android.R.id.content), ((android.view.View) GameContext.rootLayout).getParent());
        assertEquals("http://127.0.0.1:18090", GameContext.settings.get("server_address"));
        assertEquals(1, GameContext.launchCount);
        // A recreate, such as on a configuration change, is not counted as a new launch.
        first.recreate();
        assertEquals(1, GameContext.launchCount);
        // Putting the listeners in a set shows that none was registered twice across the recreate.
        assertEquals(new HashSet<AdCallbacks>(GameContext.activityListeners).size(), GameContext.activityListeners.size());
        first.pause().stop().destroy();
        // After a full destroy, a freshly built activity counts as the second launch.
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        assertEquals(2, GameContext.launchCount);
    }

    @Test
    public void lifecycleAndResultsReachListeners() {
        final List<String> calls = new ArrayList<String>();
        // The listener is added before the activity is built, so it hears the first resume.
        GameContext.activityListeners.add(new AdCallbacks() {
            public void onResume(Object a) { calls.add("resume"); }
            public void onPause(Object a) { calls.add("pause"); }
            public void onActivityResult(int req, int res, Object data) { calls.add("result " + req + " " + res); }
        });
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
        Intent picker = new Intent("pick");
        c.get().startActivityForResult(picker, 111);
        c.pause();
        // The result comes while the activity is paused and must still reach the listener.
        // RESULT_OK is -1, which gives "result 111 -1".
        shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("[resume, pause, result 111 -1]", calls.toString());
        // The list is static, so the listener is removed to keep it out of later tests.
        GameContext.activityListeners.clear();
    }
}

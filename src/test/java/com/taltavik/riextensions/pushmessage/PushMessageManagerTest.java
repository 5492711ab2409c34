/*
 * Launches the app through Robolectric with the stub server's ad-orders reply rewritten to carry a
 * chosen notification, then watches the main looper for the dialogs and started activities that
 * follow. Each launch starts from the saved default reply and clears the cached orders and dialog
 * records, so what is seen belongs to that start only. The tests cover the push token, validation,
 * sticky notifications repeated per start until their launch count ends, expiry of a stored one,
 * delivery through the messaging service, and reward and URL actions that must each run once.
 */
package com.taltavik.riextensions.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltavik.AndroidLauncher;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.pushmessage.util.PushMessagingService;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.screens.Effects;
import com.taltavik.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest {

    /**
     * The stub server's unmodified ad-orders reply, saved before each test and restored after it,
     * so an added notification cannot leak into the next test.
     */
    private String defaultOrders;
    private AndroidLauncher launcher;

    @Before
    public void server() throws Exception {
        StubServer.start();
        defaultOrders = StubServer.adOrders;
    }

    @After
    public void restore() {
        StubServer.adOrders = defaultOrders;
    }

    /** A start of the app whose ad-orders reply carries this notification (or none). */
    private void launch(JSONObject notification) throws Exception {
        // Built from the default each time, so a notification from an earlier launch in the same
        // test is not carried over.
        JSONObject orders = new JSONObject(defaultOrders);
        if (notification != null)
            orders.put("notification", notification);
        StubServer.adOrders = orders.toString();
        // Clearing the cached orders makes this start fetch them again, and dialogsAtStart waits
        // for this field to become non-null.
        GameContext.adOrders = null;
        // With both registries reset, the latest dialog and the shown-dialog count reflect this
        // start only.
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    /**
     * The expiry is set an hour after now, so it has not yet passed. A launch count of 2 limits a
     * sticky notification to two starts, and the single button opens a local URL.
     */
    private static JSONObject notification(String type, String title) throws Exception {
        return new JSONObject("{signature: 's', maximum_launch_count: '2', notification_type: '" + type + "',"
                + " target_packageName: 'com.taltavik', minimum_appVersionName: '1.0', maximum_appVersionName: '1.2',"
                + " actions: [{type: 'dialogbox', dialogbox: {title: '" + title + "', body: 'b', buttons: [{text: 'Open',"
                + " actions: [{type: 'url', url: 'http://127.0.0.1:18090/promo', thread: 'ui'}]}]}}]}")
                .put("expire_on_time", String.valueOf(System.currentTimeMillis() + 3600000));
    }

    /** The title of the dialog shown within the time, or null. */
    private static String dialogShown(long ms) throws Exception {
        // Polls every 50 ms until the time is up, idling the main looper so posted dialog work
        // runs, and returns the first alert dialog title it sees.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null)
                return shadowOf(d).getTitle().toString();
        }
        return null;
    }

    /** How many dialogs this start shows until 3 s after its ad orders came. */
    private static int dialogsAtStart() throws Exception {
        // The deadline starts at 15 s and, once orders arrive, drops to 3 s after that moment. The
        // quiet == end check lets this happen only once; for example, orders arriving at 2 s end
        // the loop near 5 s.
        long end = System.currentTimeMillis() + 15000;
        for (long quiet = end; System.currentTimeMillis() < Math.min(end, quiet); Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (GameContext.adOrders != null && quiet == end)
                quiet = System.currentTimeMillis() + 3000;
        }
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void startsFirebaseAndGetsAToken() throws Exception {
        launch(null);
        shadowOf(Looper.getMainLooper()).idle();
        String token = PushMessageManager.getFcmToken();
        assertNotNull(token);
        assertEquals(token, PushMessageManager.getFcmToken());
    }

    @Test
    public void runsTheServerNotificationAndItsButtonOpensTheUrl() throws Exception {
        launch(notification("NORMAL", "News"));
        assertEquals("News", dialogShown(10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = null;
        // Polls for up to 5 s for the activity started by the Open button's url action.
        for (long end = System.currentTimeMillis() + 5000; opened == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(launcher.getApplication()).getNextStartedActivity();
        }
        assertEquals("http://127.0.0.1:18090/promo", opened.getDataString());
    }

    @Test
    public void aButtonThatFailsToParseLeavesTheDialogShown() throws Exception {
        JSONObject news = notification("NORMAL", "News");
        // Adds a second button that has text but no actions. The dialog must still show, with Open
        // kept as its positive button.
        news.getJSONArray("actions").getJSONObject(0).getJSONObject("dialogbox").getJSONArray("buttons").put(new JSONObject("{text: 'Later'}"));
        launch(news);
        assertEquals("News", dialogShown(10000));
        assertEquals("Open", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void ignoresAnInvalidServerNotification() throws Exception {
        // Only the target package differs from a valid notification, so no dialog may show at this
        // start.
        launch(notification("NORMAL", "News").put("target_packageName", "com.other"));
        assertEquals(0, dialogsAtStart());
    }

    @Test
    public void validatesKeysPackageAndVersionRange() throws Exception {
        launch(null);
        assertTrue(PushMessageManager.isValid(notification("NORMAL", "t")));
        JSONObject noSignature = notification("NORMAL", "t");
        noSignature.remove("signature");
        assertFalse(PushMessageManager.isValid(noSignature));
        JSONObject noExpiry = notification("NORMAL", "t");
        noExpiry.remove("expire_on_time");
        assertFalse(PushMessageManager.isValid(noExpiry));
        // A minimum above 1.0 or a maximum below it is rejected, while a maximum of exactly 1.0
        // passes, so that bound is inclusive.
        assertFalse(PushMessageManager.isValid(notification("NORMAL", "t").put("minimum_appVersionName", "1.0.1")));
        assertFalse(PushMessageManager.isValid(notification("NORMAL", "t").put("maximum_appVersionName", "0.9")));
        assertTrue(PushMessageManager.isValid(notification("NORMAL", "t").put("maximum_appVersionName", "1.0")));
    }

    @Test
    public void stickyNotificationRunsOnceAtEachStartUntilItsLaunchCountEnds() throws Exception {
        JSONObject sale = notification("STICKY", "Sale"); // the server sends it at every start
        for (int start = 0; start < 3; start++) {
            launch(sale);
            // With a launch count of 2, starts 0 and 1 each show one dialog and start 2 shows
            // none.
            assertEquals(start < 2 ? 1 : 0, dialogsAtStart());
        }
    }

    @Test
    public void expiredStickyNotificationIsDropped() throws Exception {
        launch(null);
        // Stores a sticky notification that expired a millisecond ago. The next start must show
        // nothing and leave no stored copy.
        Preferences2.setString("notification", notification("STICKY", "Old")
                .put("expire_on_time", String.valueOf(System.currentTimeMillis() - 1)).toString());
        launch(null);
        assertNull(dialogShown(3000));
        assertNull(PushMessageManager.getStoredNotification());
    }

    @Test
    public void messageToTheServiceIsHandledTheSameWay() throws Exception {
        launch(null);
        Preferences2.setString("notification", notification("STICKY", "Sale").toString()); // a stored sticky does not replace it
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("notification", notification("NORMAL", "Pushed").toString());
        // Creates the messaging service with the message intent and runs one start command, as a
        // delivered push would.
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Pushed", dialogShown(5000));
    }

    @Test
    public void rewardAndUrlActionsRunOnce() throws Exception {
        launch(notification("NORMAL", "Gift").put("actions", new JSONArray("[{type: 'REWARD', url: '500'},"
                + " {type: 'url', url: 'http://127.0.0.1:18090/promo', thread: 'ui'}]")));
        // Waits up to 15 s for medals to arrive, then 2 s more, so that a repeated reward or URL
        // action would show up before counting.
        long end = System.currentTimeMillis() + 15000;
        for (long more = end; System.currentTimeMillis() < Math.min(end, more); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Effects.getFruitCount() != 0 && more == end)
                more = System.currentTimeMillis() + 2000;
        }
        assertEquals(500, Effects.getFruitCount());
        int opened = 0;
        // Drains the started activities and counts those for the promo URL; a count of exactly one
        // means the url action ran once.
        for (Intent i; (i = shadowOf(launcher.getApplication()).getNextStartedActivity()) != null; )
            opened += "http://127.0.0.1:18090/promo".equals(i.getDataString()) ? 1 : 0;
        assertEquals(1, opened);
    }
}

/*
 * Sends the alarm receiver a broadcast with a title, content and ID 7, then inspects the
 * notification posted under that ID. It checks the text, a tap intent that opens the launcher
 * carrying the same ID, and a delete intent whose sending logs a dismissal line.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltavik.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmPostsNotificationThatOpensLauncherAndReportsDismissal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class)
                .putExtra("title", "Race ready").putExtra("content", "Your bike is waiting").putExtra("ID", 7));
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up by the ID extra sent in the broadcast, so that extra must
        // become its notification ID.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Race ready", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your bike is waiting", n.extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the pending intent returns the intent it wraps, so its target component
        // and extras can be checked.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra("ID", 0));

        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        boolean dismissed = false;
        // Scans the whole Robolectric log, since the dismissal line may sit anywhere among other
        // messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            dismissed |= item.msg.equals("Notification dismissed, ID = 7");
        assertTrue(dismissed);
    }
}

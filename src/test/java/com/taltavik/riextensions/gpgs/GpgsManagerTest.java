/*
 * Tests Play Games sign-in and provides the shared helpers that the other test classes import.
 * waitFor drives the main looper by polling, and logged counts lines under the extensions' log
 * tag. awaitSyncs and syncsEnd use the sync-committed event and the stacks of live threads to tell
 * when background cloud sync has finished. launch clears the activity listeners, starts
 * AndroidLauncher and waits for the sync that follows sign-in; tests where sign-in must be asked
 * for or must fail build the launcher themselves.
 */
package com.taltavik.riextensions.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltavik.AndroidLauncher;
import com.taltavik.GameDriver;
import com.taltavik.riextensions.GameContext;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpgsManagerTest {

    /** Runs the main looper until the condition holds (at most 60 s: the machine may be busy). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Idling runs main-thread work that background threads may be waiting on, and the
            // sleep gives those threads time to advance.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many lines of the extensions' log contain the text. */
    public static int logged(String text) {
        int n = 0;
        // ShadowLog keeps every line of the current test, so counts only grow; callers take a
        // count first and wait for it to rise.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG))
            if (item.msg.contains(text))
                n++;
        return n;
    }

    public static final String SYNCED = "event RIE_cloudSyncCommitted";

    /** Waits until that many cloud syncs have committed in this test and their threads have ended. */
    public static void awaitSyncs(int count) {
        waitFor(() -> logged(SYNCED) >= count);
        syncsEnd();
    }

    /** Waits until no cloud sync runs (its thread also runs the game's merge of the synced data). */
    public static void syncsEnd() {
        // A sync counts as running while any thread other than the caller has a stack frame in the
        // cloudsync, cloudsave or gpgs.data packages.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey() != Thread.currentThread())
                .flatMap(t -> Arrays.stream(t.getValue())).noneMatch(f -> f.getClassName().matches(".*riextensions\\.(cloudsync|cloudsave|gpgs\\.data)\\..*")));
    }

    /** Starts the launcher and waits for the sign-in at start and the cloud sync after it (with the game's merge). */
    public static Activity launch(Intent intent) {
        // syncs of apps started by earlier tests end first
        syncsEnd();
        // activityListeners is static, so listeners from an earlier launch would otherwise still
        // be registered alongside the new activity's.
        GameContext.activityListeners.clear();
        int synced = logged(SYNCED);
        Activity activity = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
        awaitSyncs(synced + 1);
        return activity;
    }

    @Test
    public void signsInAtStartAndOnDemandAndSignsOut() throws Exception {
        launch(null);
        int synced = logged(SYNCED);
        assertTrue(GpgsManager.isConnected());
        waitFor(() -> logged("event RIE_GPGSConnectSuccess") > 0);

        GpgsManager.disconnect();
        assertFalse(GpgsManager.isConnected());

        // connect runs off the main thread, which waitFor keeps idling so any work connect posts
        // there can run; it returns 1 here, together with a connected state.
        FutureTask<Integer> connect = new FutureTask<Integer>(GpgsManager::connect);
        new Thread(connect).start();
        waitFor(connect::isDone);
        assertEquals(1, (int) connect.get());
        assertTrue(GpgsManager.isConnected());
        // Signing in again starts one more sync, which must end before the test does.
        awaitSyncs(synced + 1);
    }

    /** The menu's sign-out lasts across a restart, and so does its sign-in. */
    @Test
    public void theMenusChoiceLastsAcrossARestart() throws Exception {
        GameDriver game = new GameDriver();
        game.waitFor(GpgsManager::isConnected, 60000);
        // The tap toggles the menu's sign-in choice, signing out here; syncsEnd lets the sync from
        // the start-up sign-in finish before the restart.
        game.tap(610, 30);
        syncsEnd();
        game = new GameDriver();
        // After the restart no sign-in is made, so the test waits only for connecting to clear.
        game.waitFor(() -> !GpgsManager.connecting, 60000);
        assertFalse(GpgsManager.isConnected());
        game.tap(610, 30);
        game.waitFor(GpgsManager::isConnected, 60000);
        syncsEnd();
        // A third start must sign in by itself, because the menu's sign-in is remembered.
        new GameDriver().waitFor(GpgsManager::isConnected, 60000);
        StubServer.stop();
    }

    @Test
    public void scoresAndAchievementsAreShown() {
        ShadowActivity activity = shadowOf(launch(null));
        int synced = logged(SYNCED);
        GpgsManager.submitScore("distance", 1200);
        GpgsManager.unlockAchievement("first_race");

        GpgsManager.showAchievements();
        ShadowActivity.IntentForResult shown = activity.getNextStartedActivityForResult();
        // The achievements screen starts with request code 100, and its intent lists the unlocked
        // achievements.
        assertEquals(100, shown.requestCode);
        assertEquals("[first_race]", shown.intent.getStringArrayListExtra("unlocked").toString());

        // signed out, the leaderboards first sign in again
        GpgsManager.disconnect();
        GpgsManager.showLeaderboards();
        // showLeaderboards reconnects first, so its screen starts later and only the polling
        // catches it.
        waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        shown = activity.getNextStartedActivityForResult();
        assertEquals(100, shown.requestCode);
        // The leaderboard intent carries the score submitted before signing out.
        assertEquals(1200, shown.intent.getLongExtra("distance", 0));
        waitFor(() -> logged("event RIE_showAllLeaderBoards") == 1); // logged by the thread after it starts the screen
        awaitSyncs(synced + 1);
    }

    @Test
    public void aCancelledSignInIsNotAskedAgainAtStart() {
        GameContext.activityListeners.clear();
        // With signInNeeded set, the start's connect opens the sign-in activity for a result with
        // request code 9001.
        GoogleApiClient.signInNeeded = true;
        ActivityController<AndroidLauncher> app = Robolectric.buildActivity(AndroidLauncher.class).setup();
        ShadowActivity activity = shadowOf(app.get());
        waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        activity.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> logged("event RIE_GPGSConnectUserCancelled") == 1);
        // Cancelling stores shouldConnectGPGS as "false", and the next start reads that value.
        assertEquals("false", Preferences2.getString("shouldConnectGPGS", null));

        app.pause().stop().destroy();
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        waitFor(() -> !GpgsManager.connecting);
        // Only one "GPGS connect" line across both starts shows that the second start did not try
        // to sign in.
        assertEquals(1, logged("GPGS connect"));
        assertFalse(GpgsManager.isConnected());
    }

    @Test
    public void aFailedConnectAfterTheSignInScreenEndsTheConnect() {
        GameContext.activityListeners.clear();
        GoogleApiClient.signInNeeded = true;
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        GoogleApiClient.signInNeeded = true; // the connect after the screen fails
        // The RESULT_OK from the sign-in screen leads to a second connect, which fails because the
        // flag was set again.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> logged("event RIE_GPGSConnectFailed") == 1);
    }
}

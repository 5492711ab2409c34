/*
 * Tests cloud sync of the game's key/value progress against Games snapshots, using a
 * GoogleApiClient of its own that is connected before each test. The helpers open, commit and read
 * snapshots as JSON text, and gamePrefs writes the game's own preferences file. launch and
 * awaitSyncs from GpgsManagerTest start the app and count the sync-committed log line. The tests
 * cover the first merge of cloud and local values, keeping the newer side of a conflict by
 * timestamp, a commit whose reopen fails, and the saved-games picker that names a new profile or
 * switches to an existing one with a restart.
 */
package com.taltavik.riextensions.cloudsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.taltavik.core.GamePrefs;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.cloudsave.CloudSaveManager;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.utilities.Preferences2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static com.taltavik.riextensions.gpgs.GpgsManagerTest.SYNCED;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.awaitSyncs;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.launch;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.logged;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {

    GoogleApiClient cloud;

    @Before
    public void connectCloud() {
        // This client is separate from the one GpgsManager uses, so tests can seed and inspect
        // snapshots directly; waitFor idles the main looper until the connect completes.
        cloud = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Games.API).build();
        cloud.connect();
        waitFor(cloud::isConnected);
    }

    Snapshot open(String name) {
        // The true flag creates the snapshot when it does not exist yet; await blocks this thread
        // until the result arrives.
        return Games.Snapshots.open(cloud, name, true).await().getSnapshot();
    }

    void commit(Snapshot s, String json) {
        s.getSnapshotContents().writeBytes(json.getBytes());
        Games.Snapshots.commitAndClose(cloud, s, new SnapshotMetadataChange.Builder().build()).await();
    }

    JSONObject read(String name) throws Exception {
        // A fresh handle is opened each time, so it shows whatever the last commit stored.
        return new JSONObject(new String(open(name).getSnapshotContents().readFully()));
    }

    static void gamePrefs(String key, String value) {
        // commit() writes synchronously, so the value is stored before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.game", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void firstSyncFetchesChosenProfileAndUploadsLocalProgress() throws Exception {
        commit(open("gameKVStorage"), "{\"level\":\"7\",\"timestamp\":1}");
        gamePrefs("coins", "300");
        gamePrefs("level", "3"); // older than the cloud's

        // The cloud holds level 7 with timestamp 1, and local storage holds coins 300 and level 3.
        // The sync must produce their union with the cloud's level winning (level 7, coins 300),
        // both in the snapshot and in the map handed to the game.
        launch(null);
        // With no profile chosen earlier, the sync uses the default snapshot name and remembers
        // it.
        assertEquals("gameKVStorage", Preferences2.getString("preferredSnapshot", null));
        JSONObject saved = read("gameKVStorage");
        assertEquals("7", saved.getString("level"));
        assertEquals("300", saved.getString("coins"));
        Map<String, String> handedToGame = CloudSyncManager.getSnapshotData();
        assertEquals("7", handedToGame.get("level"));
        assertEquals("300", handedToGame.get("coins"));
    }

    @Test
    public void aConflictKeepsTheNewerVersion() throws Exception {
        // Two handles on the same snapshot, each committed in turn, leave a conflict for the
        // start-up sync to resolve: timestamp 2000 must beat 1000.
        Snapshot a = open("gameKVStorage"), b = open("gameKVStorage");
        commit(a, "{\"v\":\"older\",\"timestamp\":1000}");
        commit(b, "{\"v\":\"newer\",\"timestamp\":2000}");
        launch(null);
        assertEquals("newer", read("gameKVStorage").getString("v"));

        a = open("gameKVStorage");
        b = open("gameKVStorage");
        // another key than v: the game keeps v (mirrored from the first sync) in its own prefs
        commit(a, "{\"w\":\"newest\",\"timestamp\":" + (System.currentTimeMillis() + 60000) + "}");
        // Timestamp 5 is older than the other version, which is set a minute ahead of the current
        // time, so "newest" must survive.
        commit(b, "{\"w\":\"stale\",\"timestamp\":5}");
        // The commit count is taken first so that awaitSyncs waits for exactly the one sync
        // started on the thread below.
        int synced = logged(SYNCED);
        new Thread(CloudSyncManager::queueSync).start();
        awaitSyncs(synced + 1);
        assertEquals("newest", read("gameKVStorage").getString("w"));
    }

    @Test
    public void aCommitWhoseReopenFailsReturnsFalse() throws Exception {
        launch(null); // its sync committed and closed the snapshot, so the next commit reopens it
        Field client = CloudSaveManager.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        // The client is swapped by reflection because CloudSaveManager keeps it in a private
        // static field; this one has no APIs and is never connected.
        client.set(null, new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build()); // not connected: the reopen fails
        assertFalse(CloudSyncManager.syncProvider.commitData());
        // The client is put back from GpgsManager so that later tests use a connected one.
        client.set(null, GpgsManager.getClient());
    }

    static AlertDialog dialog(String message) {
        // The exact message is required, so a different dialog still showing from an earlier step
        // does not match.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's click handler before the next wait begins.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void enterName(String name) {
        AlertDialog input = dialog("Enter a Profile Name.");
        ((EditText) shadowOf(input).getView()).setText(name);
        click(input);
    }

    @Test
    public void pickerNamesANewProfileOrSwitchesToAnother() throws Exception {
        commit(open("gameKVStorage"), "{\"coins\":\"10\"}");
        commit(open("Alice"), "{\"coins\":\"999\",\"timestamp\":1}");
        gamePrefs("coins", "10");
        // The local storage and the default snapshot both hold 10 coins, the default profile is
        // the chosen one, and a separate Alice snapshot holds 999 coins.
        RuntimeEnvironment.getApplication().getSharedPreferences(Preferences2.FILE, 0).edit().putString("preferredSnapshot", "gameKVStorage").commit();
        Activity activity = launch(null);
        int synced = logged(SYNCED);

        CloudSaveManager.showSavedGamesUI();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's result is delivered below under this same intent and request code 111.
        assertEquals(111, picker.requestCode);
        // Showing the picker also runs one sync; waiting for it here keeps it from overlapping the
        // profile steps.
        awaitSyncs(synced + 1);

        // The SNAPSHOT_NEW extra asks for a new profile, which opens the name prompt.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        String refused = "Profile Names Must not contain special characters and spaces, Please choose a different Profile name.";
        // A space and an @ each bring up the refusal dialog, and clicking it brings back the name
        // prompt.
        for (String name : new String[]{"my save", "me@home"}) {
            enterName(name);
            click(dialog(refused));
        }
        enterName("Alice");
        click(dialog("Profile with name Alice Already exists, Please choose a different Profile name."));
        enterName("Bob");
        // An accepted name shows the restart notice; the test leaves it unclicked.
        dialog("Game will restart to switch Profile, You can change your profile anytime from the main menu");

        SnapshotMetadata alice = null;
        for (SnapshotMetadata m : Games.Snapshots.load(cloud, false).await().getSnapshots())
            if (m.getUniqueName().equals("Alice"))
                alice = m;
        // The picker is started again so that a second result can be delivered, this time with
        // Alice's metadata to switch to her existing profile.
        activity.startActivityForResult(picker.intent, 111);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", alice));
        click(dialog("Do you want to switch profile?"));
        click(dialog("Game will restart to restore profile."));
        // synced + 3 is the sync awaited after the picker plus two more during the switch and
        // restart.
        awaitSyncs(synced + 3);

        assertEquals("Alice", Preferences2.getString("preferredSnapshot", null));
        // The restart replaces the activity held in GameContext.
        assertNotSame(activity, GameContext.activity);
        assertEquals("999", read("Alice").getString("coins"));
        // the profile's data reached the game's preferences (through core.CloudDataStore)
        assertEquals("999", GamePrefs.getString("coins"));
    }
}

/*
 * Coordinates save-game cloud sync through a CloudSaveSync provider and lets the player pick or
 * create a named profile (a snapshot). init registers for activity and input callbacks, creates a
 * CloudSaveManager provider and starts syncGame. syncGame's background thread fetches data and, if
 * the fetch worked, commits it, reporting each step to the static CloudSyncListener. A profile
 * choice arrives in onActivityResult, may ask for a new name through InputDialog, and then passes
 * through a Yes/No dialog and a restart dialog in onDialogButtonClicked. switchSnapshot resets the
 * data, stores the preferred name, commits, clears the provider and recreates the activity, so
 * init must run again afterwards.
 */
package com.taltavik.riextensions.cloudsync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.cloudsave.CloudSaveManager;
import com.taltavik.riextensions.cloudsave.CloudSaveSync;
import com.taltavik.riextensions.platform.InputDialog;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.ui.dialog.DialogListener;
import com.taltavik.riextensions.ui.dialog.ProgressHandle;
import com.taltavik.riextensions.ui.dialog.progress.ProgressDialogHelper;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.riextensions.utilities.Utils;

import java.util.Map;

public class CloudSyncManager implements AdCallbacks, InputDialog.PlatformListener, DialogListener {

    /**
     * Set true by init, and cleared by switchSnapshot only between its reset and its commit.
     */
    public static boolean syncReady;
    private static CloudSyncListener listener;
    private static CloudSyncManager instance;
    private static Thread syncThread;
    private static Thread queueThread;
    /**
     * True from a new-profile request until a name is confirmed for dialog 1001; while it is set,
     * onActivityResult neither offers the switch dialog nor writes the default snapshot name.
     */
    private static boolean pendingNewSnapshot;
    static CloudSaveSync syncProvider;
    public static boolean syncInProgress = false;
    /**
     * Holds the profile the player selected or typed; dialog 2 passes it to switchSnapshot.
     */
    private String snapshotName;
    private static ProgressHandle progress;

    public static void log(String s) {
        Logger.log("CloudSyncManager >> " + s);
    }

    /**
     * Public and overwrites instance, so constructing this class directly replaces the object that
     * getInstance returns.
     */
    public CloudSyncManager() {
        instance = this;
    }

    public static CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    public static void init() {
        log("_init");
        GameContext.activityListeners.add(getInstance());
        // syncProvider must exist before syncGame, because the sync thread uses it right away.
        syncProvider = new CloudSaveManager();
        syncGame();
        syncInProgress = false;
        syncReady = true;
        pendingNewSnapshot = false;
        InputDialog.setPlatformListener(getInstance());
    }

    public static void setListener(CloudSyncListener l) {
        log("CloudSyncListener set to " + l);
        listener = l;
    }

    public static void syncGame() {

        log("syncGame()");

        // At most one sync thread runs at a time: a call made while one is alive returns without
        // starting another or queuing the request.
        if (syncThread == null || !syncThread.isAlive()) {
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean fetched = syncProvider.fetchData();
                    if (listener != null) {
                        log("Calling listener : " + listener + "");
                        listener.onCloudSyncInitialized(fetched);
                    } else {
                        log("failed to call listener.onCloudSyncInitialized()");
                    }

                    // A commit is attempted only after a successful fetch, so a failed fetch
                    // reports onCloudSyncInitialized(false) and never onCloudSyncCompleted.
                    if (fetched) {
                        boolean committed = syncProvider.commitData();
                        try {
                            if (listener != null) {
                                listener.onCloudSyncCompleted(committed);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            syncThread.start();
        }
    }

    public static Map<String, String> getSnapshotData() {
        return syncProvider.getData();
    }

    public static void queueSync() {
        // Blocks the calling thread in one-second sleeps until the previous queued reset ends, so
        // queued calls run one after another.
        while (queueThread != null && queueThread.isAlive()) {
            log("Cloud Sync already in progress waiting in queue");
            Utils.sleep(1000);
        }

        // Once switchSnapshot has cleared syncProvider, this does nothing until init creates a new
        // provider.
        if (syncProvider != null && (queueThread == null || !queueThread.isAlive())) {

            queueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean reset = syncProvider.resetData();

                    if (listener != null) {
                        listener.onCloudSyncReset(reset);
                    }

                    // The reset thread starts syncGame itself, so a queued sync runs reset, then
                    // fetch, then commit; if a sync thread is still alive at that point, no new
                    // fetch starts.
                    syncGame();
                }
            });

            queueThread.start();
        }
    }

    public static int compareSnapshots(CloudSnapshot s1, CloudSnapshot s2) {
        // Returns 0 only when s1 is strictly newer: timestamps 200 and 100 give 0, while 100 and
        // 100, or 100 and 200, give 1.
        if (s1.getTimestamp() > s2.getTimestamp())
            return 0;
        else
            return 1;
    }

    @Override
    public void onCreate(Object activity) {

    }

    @Override
    public void onResume(Object activity) {
        log("onResume()");
    }

    @Override
    public void onPause(Object activity) {

    }

    @Override
    public void onDestroy(Object activity) {
        log("onExit()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

        // Only request code 111 is handled; all other results are ignored.
        if (requestCode == 111) {
            log("Save Games Ui on Activity Result");
            Intent intent = (Intent) data;
            if (intent != null) {
                // Reset so that a name from an earlier result does not carry over.
                snapshotName = "";
                // if in the extras, we found SnapshotMetadata, a snapshot was selected.
                if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    log("Snapshot has data");
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    snapshotName = snapshotMetadata.getUniqueName();
                }
                // if in the extras, we found "new snapshot", we have to create a new one.
                else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                    // The snapshot list loads on its own thread while the name prompt is open;
                    // onInputConfirmed later checks the typed name against
                    // CloudSaveManager.uiSnapshotNames.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CloudSaveManager.loadUiSnapshotList();
                        }
                    }).start();

                    log("Creating a new Snapshot");
                    pendingNewSnapshot = true;
                    InputDialog.showInputDialog(1001,"Enter a Profile Name.");

                }
                // equals returns false against a null preference, so with no stored preference any
                // selected snapshot leads to the switch dialog. With "A" stored, selecting "B"
                // also asks, while selecting "A" does nothing.
                if (snapshotName.equals(Preferences2.getString("preferredSnapshot", null))) {
                    log("no need to restart game current snapshot is preffered snapshot " + snapshotName);
                } else {
                    if (!pendingNewSnapshot) {
                        log("Will Restart Game since current snapshot is different than preffered snapshot " + snapshotName);
                        log("Current preffered snapshot = " + Preferences2.getString("preferredSnapshot", null));
                        DialogHelper.showDialog(1, "Cloud Sync", "Do you want to switch profile?", new String[]{"Yes", "No"}, null, this);
                        Analytics.sendEvent("RIE_cloudSyncProfileChange", null, false);
                    }
                }

            } else {
                // Player refused to select any option and came back

                if (!pendingNewSnapshot) {
                    log("Player refused to select any option and came back");
                    // The default name is written only when no preference exists, so backing out
                    // never replaces a profile already chosen.
                    if (Preferences2.getString("preferredSnapshot", null) == null) {
                        log("Creating Default snapshot " + "gameKVStorage");
                        Preferences2.setString("preferredSnapshot", "gameKVStorage");
                        snapshotName = "gameKVStorage";
                    }
                }
            }
        }
    }

    @Override
    public void onDialogButtonClicked(int dialogID, int buttonID, Runnable[] actions) {
        // Dialog ids: 1 asks whether to switch, 2 confirms the restart, and 999 reports
        // a rejected name and reopens name input (1001).
        if (dialogID == 1) {
            // Button 0 is the first label, "Yes"; "No" closes the dialog with no further action.
            if (buttonID == 0) {
                DialogHelper.showDialog(2, "Cloud Sync", "Game will restart to restore profile.", new String[]{"Restart"}, null, this);
            }
        } else if (dialogID == 2) {
            // Any button on dialog 2 starts the switch. It runs on a new thread because
            // switchSnapshot does blocking reset and commit work and posts its own UI steps.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switchSnapshot(snapshotName);
                }
            }).start();

        }

        else if (dialogID == 999) {
        InputDialog.showInputDialog(1001,"Enter a Profile Name.");

        }
    }

    @Override
    public void onInputConfirmed(int id, String input) {
        log("User input recieved for = " + id);
        // Only input for dialog 1001 is handled; a null input clears pendingNewSnapshot and shows
        // nothing.
        if(id==1001) {
            pendingNewSnapshot = false;
            log("alert input string = " + input);
            if (input != null) {
                // Rejects names that contain a space or any of | * + _ @. For example, "Save 2" or
                // "my_save" goes to dialog 999, while "Save2" moves on to the duplicate check.
                if (!input.contains(" ") && !input.contains("|") && !input.contains("*") && !input.contains("+") && !input.contains("_") && !input.contains("@")) {
                    snapshotName = input;
                    // An unused name reuses dialog 1, so "Yes" leads to the restart dialog and
                    // then to switchSnapshot with this name.
                    if (!CloudSaveManager.uiSnapshotNames.contains(input)) {
                        DialogHelper.showDialog(1, "Cloud Sync", "Game will restart to switch Profile, You can change your profile anytime from the main menu", new String[]{"Yes", "No"}, null, this);
                        Analytics.sendEvent("RIE_cloudSyncProfileChange", null, false);
                    } else {
                        DialogHelper.showDialog(999, "Cloud Sync", "Profile with name " + input + " Already exists, Please choose a different Profile name.", new String[]{"Ok"}, null, this);
                    }
                } else {
                    DialogHelper.showDialog(999, "Cloud Sync", "Profile Names Must not contain special characters and spaces, Please choose a different Profile name.", new String[]{"Ok"}, null, this);
                }
            }
        }

    }

    public static void switchSnapshot(final String name) {

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress = new ProgressDialogHelper(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Syncing Game");
                progress.setVisible(true);
            }
        });
        // syncInProgress stays true when this method ends; init sets it back to false.
        syncInProgress = true;
        syncProvider.resetData();
        syncReady = false;
        Utils.flushPreferences();
        // The new name is stored before commitData runs and before the activity is recreated, so
        // the restarted game sees it as the preferred snapshot.
        Preferences2.setString("preferredSnapshot", name);
        boolean committed = syncProvider.commitData();
        syncReady = true;

        if (listener != null) {
            listener.onCloudSyncCompleted(committed);
        }

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Switching Snapshot : " + name);
                progress.setVisible(false);
                // Cleared before recreate. syncGame, getSnapshotData and switchSnapshot all
                // dereference it, so init must create a new provider before any of them is used
                // again.
                syncProvider = null;
                ((Activity) GameContext.activity).recreate();
            }
        });

    }


}

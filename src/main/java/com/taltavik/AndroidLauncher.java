package com.taltavik;

import android.content.Intent;
import android.os.Build;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.taltavik.core.PlatformApi;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.pushmessage.RewardListener;
import com.taltavik.riextensions.permissions.PermissionHelper;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.ui.dialog.DialogListener;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.cloudsync.CloudSyncManager;
import com.taltavik.riextensions.deeplink.DeepLinkManager;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.social.facebook.FacebookManager;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;
import com.taltavik.store.StoreManager;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The launcher activity: fills riextensions.GameContext, starts the extension managers and hands
 * them the lifecycle calls and activity results. It is the engine's AndroidApplication and, for
 * the game, its PlatformApi (dialogs, device name, locale, events); the game's listener
 * (core.GameContext) starts after the extensions.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformApi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContext.activity = this;
        GameContext.appExited = false;
        RelativeLayout root = new RelativeLayout(this);
        setContentView(root);
        GameContext.rootLayout = root;
        GameContext.loadSettings(this);
        // kept where the game reads it (GamePrefs "launchCount"); a recreate() (profile switch)
        // brings a saved state and is no new launch
        SharedPreferences prefs = getSharedPreferences("com.taltavik.game", MODE_PRIVATE);
        GameContext.launchCount = Integer.parseInt(prefs.getString("launchCount", "0"));
        if (savedInstanceState == null)
            prefs.edit().putString("launchCount", String.valueOf(++GameContext.launchCount)).commit();
        Logger.log("launch " + GameContext.launchCount);

        // extension managers start here, in this order:
        GpgsManager.init();
        // before the game's first save write: GamePrefs.putString drops writes until syncReady
        CloudSyncManager.init();
        DeepLinkManager.setListener(new DeepLinkManager.DeepLinkListener() {
            public void onDeepLink(String link) {
                Logger.log("deep link " + link);
            }
        });
        DeepLinkManager.start();
        FacebookManager.initialize();

        IapManager.init();
        PushMessageManager.initialize();
        // a notification's REWARD action: medals for the player, given on the game's thread
        PushMessageManager.setRewardListener(new RewardListener() {
            public void onReward(String medals) {
                try {
                    final int amount = Integer.parseInt(medals);
                    postRunnable(new Runnable() {
                        public void run() {
                            StoreManager.creditFruits(amount);
                        }
                    });
                } catch (NumberFormatException e) {
                    Logger.log("reward not a medal count: " + medals);
                }
            }
        });
        // a stored sticky notification runs again at each start while it lasts
        if (PushMessageManager.getStoredNotification() != null)
            PushMessageManager.processNotifications(null);
        PermissionHelper.requestLocationPermission();
        fetchAdOrders();
        AdManager.init();
        for (AdCallbacks l : GameContext.activityListeners)
            l.onCreate(this);

        initialize(new com.taltavik.core.GameContext(this));
    }

    /** The server's ad orders, which replace the built-in ones when they come within AdManager's wait. */
    static void fetchAdOrders() {
        new Thread() {
            public void run() {
                try {
                    GameContext.adOrders = new JSONObject(Utils.post((String) GameContext.settings.get("ad_orders_url"),
                            Utils.encodeParams(Utils.newParams())));
                } catch (Exception e) {
                    Logger.log("AndroidLauncher->fetchAdOrders", e);
                }
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (AdCallbacks l : GameContext.activityListeners)
            l.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameContext.isAppInForeground = true;
        for (AdCallbacks l : GameContext.activityListeners)
            l.onResume(this);
    }

    @Override
    public void onPause() {
        GameContext.isAppInForeground = false;
        for (AdCallbacks l : GameContext.activityListeners)
            l.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (AdCallbacks l : GameContext.activityListeners)
            l.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing())
            GameContext.appExited = true;
        for (AdCallbacks l : GameContext.activityListeners)
            l.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (AdCallbacks l : GameContext.activityListeners)
            l.onBackKey(this);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AdCallbacks l : GameContext.activityListeners)
            l.onActivityResult(requestCode, resultCode, data);
    }

    // PlatformApi: what the game asks of the platform

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The engine runs at its own fixed rate. */
    public void setFrameRate(int fps, int fpsD) {
        Logger.log("frame rate asked: " + fps);
    }

    public void trackEvent(int sceneId, String uniqueEventKey) {
        EventParams params = new EventParams();
        params.put("scene", String.valueOf(sceneId));
        Analytics.sendEvent(uniqueEventKey, params, false);
    }

    /** The pressed button's index (0 = first) goes back to the game's view. */
    public void showDialog(int id, String title, String text, String[] buttons) {
        DialogHelper.showDialog(id, title, text, buttons, null, new DialogListener() {
            public void onDialogButtonClicked(int dialogID, int buttonID, Runnable[] actions) {
                com.taltavik.core.GameContext.context.onDialogResult(dialogID, buttonID);
            }
        });
    }

    /** The log goes straight to Android's log; nothing is buffered. */
    public void flushLogs() {
    }

    /** Textures and sounds are released by the views themselves. */
    public void releaseResources() {
    }
}

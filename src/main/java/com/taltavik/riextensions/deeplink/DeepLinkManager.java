/*
 * Reads any pending App Invite deep link at launch and passes it to a registered listener. start
 * loads settings, takes or builds an API client and requests the invitation. The result callback
 * waits until setListener has supplied a listener before delivering the link, so the listener may
 * be registered before or after start.
 */
package com.taltavik.riextensions.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

public class DeepLinkManager {

    /**
     * Set through setListener and polled by the invitation callback.
     */
    private static DeepLinkListener listener;
    private static boolean initialized;
    /**
     * Read from the "dynamic_link_api_key" setting by loadConfig.
     */
    private static String deepLinkApiKey;

    public static void start() {
        loadConfig();

        try {
            final GoogleApiClient apiClient;
            // Reuses the games client when it is connected. Otherwise it builds a client with only
            // the App Invite API, disconnected once the invitation result is in; connect() does not
            // wait for the connection.
            if (GpgsManager.isConnected()) {
                apiClient = GpgsManager.getClient();
            } else {
                apiClient = new GoogleApiClient.Builder((Activity) GameContext.activity)
                        .addApi(AppInvite.API)
                        .build();

                // Establish a connection.
                apiClient.connect();
            }


            log("Init success");
            boolean autoLaunchDeepLink = false;

            // With autoLaunchDeepLink false the API does not launch the link itself; the link only
            // reaches the listener.
            AppInvite.AppInviteApi.getInvitation(apiClient, (Activity) GameContext.activity,
                    autoLaunchDeepLink).setResultCallback(new ResultCallback() {

                @Override
                public void onResult(@NonNull Result result) {
                    // Only the private client built here is disconnected; the shared games client
                    // stays connected.
                    if (apiClient != GpgsManager.getClient())
                        apiClient.disconnect();
                    handleInvitation((AppInviteInvitationResult) result);
                }

                public void handleInvitation(@NonNull AppInviteInvitationResult result) {
                    if (result.getStatus().isSuccess()) {

                        String deepLink;

                        // Extract deep link from Intent
                        Intent intent = result.getInvitationIntent();
                        deepLink = AppInviteReferral.getDeepLink(intent);

                        log("Link Found");
                        log("deep link =   " + deepLink);

                        // Blocks the callback thread in 3-second steps, with no time limit, until
                        // a listener is registered.
                        while (listener == null) {
                            Utils.sleep(3000);
                        }

                        if (listener != null) {
                            listener.onDeepLink(deepLink);
                        }
                    } else {
                        log("deep link not found");
                    }
                }

            });

        } catch (Exception e) {
            // Any failure while building the client or requesting the invitation is only logged,
            // and no link is delivered.
            log("Failed to Initialize deep link launch");
            e.printStackTrace();
        }

    }

    private static void log(String s) {
        Logger.log("<<DYNAMIC LINKS>> " + s);
    }

    /**
     * Replaces any earlier listener.
     */
    public static void setListener(DeepLinkListener l) {
        listener = l;
    }

    public interface DeepLinkListener {
        void onDeepLink(String link);
    }

    /**
     * Runs on every start, so initialized is false again after each call.
     */
    private static void loadConfig() {
        deepLinkApiKey = (String) GameContext.settings.get("dynamic_link_api_key");
        initialized = false;
    }
}

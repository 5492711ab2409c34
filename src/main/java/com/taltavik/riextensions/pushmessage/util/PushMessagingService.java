package com.taltavik.riextensions.pushmessage.util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltavik.riextensions.pushmessage.PushMessageManager;

import org.json.JSONObject;

/**
 * receives push messages. A message's data carries a notification under the key "notification",
 * the same JSON the ad-orders reply carries; it takes the same way as one from the server.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static PushMessagingService instance;

    public static PushMessagingService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String notification = message.getData().get("notification");
        PushMessageManager.logMessage("Message received : " + notification);
        if (notification == null) {
            return;
        }
        try {
            JSONObject jsonNotification = new JSONObject(notification);
            if (PushMessageManager.isValid(jsonNotification)) {
                PushMessageManager.onNotificationReceived(jsonNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

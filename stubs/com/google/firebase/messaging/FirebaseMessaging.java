// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: keeps the topics this
// install is subscribed to (no Firebase server here, so no message arrives through a topic).
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new TreeSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}

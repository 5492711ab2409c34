/*
 * Takes promotional notifications as JSON, from Firebase or from the "notification" entry of the
 * server's ad orders, checks them, may store a sticky one, and runs their actions. Each
 * notification first goes through doActions with preload true, which only loads promo animations
 * and sounds. When the app is in the foreground it then goes through processNotifications, which
 * waits an optional delay and runs the same actions for real. A stored sticky notification is
 * replayed on later starts through applyStoredNotification, which counts down its launch limit and
 * drops it once it expires. initialize must run first because it creates the sound pool and map
 * used by sound actions.
 */
package com.taltavik.riextensions.pushmessage;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.pushmessage.util.PushMessagingService;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.ui.dialog.DialogListener;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;
import com.taltavik.riextensions.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {





    /**
     * Created in initialize; sound actions load into it during preload and play from it during the
     * real run.
     */
    private static SoundPool soundPool;
    /**
     * Maps the "file" name from a sound action to the id that SoundPool.load returned. Playing a
     * name that was never preloaded fails inside the catch and is only logged.
     */
    private static HashMap<String, Integer> soundIds;

    public static void initialize(){
        try {
            initFirebase();
            // Polling for server orders can last up to 10000 sleeps, so it runs on its own thread.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        waitForServerNotification();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } ).start();

            // API 21 and above use the Builder and older versions use the constructor; both allow
            // 10 streams at once.
            if ( Build.VERSION.SDK_INT >= 21 ) {
                soundPool = new SoundPool.Builder().setMaxStreams( 10 ).build();
            } else {
                soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 1 );
            }
            soundIds = new HashMap<>();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logMessage(String string) {
        Logger.log("PushMessageManager >>> " + string);
    }

    private static void initFirebase(){
        Utils.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // NoClassDefFoundError is caught so that a build without the Firebase classes
                // still starts.
                try{
                    Logger.log("Connecting to FCM");
                    FirebaseApp.initializeApp((Context) GameContext.activity);
                    Logger.log("Token obtained : " + getFcmToken());
                }catch (NoClassDefFoundError e){
                    Logger.log("Firebase is not implemented for this project");
                    e.printStackTrace();
                }
            }
        } );
    }

    public static String getFcmToken(){
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void subscribeToTopic(String topic){
        Logger.log("Subscribing to topic : " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }




    public static PushMessageListener pushListener;
    /**
     * Receives the "url" value of REWARD actions; while it is null, rewards are skipped.
     */
    private static RewardListener rewardListener;

    public static void setRewardListener(RewardListener listener){
        rewardListener = listener;
    }

    /**
     * Actions run in array order; an entry that can't be read as an object is skipped and the rest
     * still run.
     */
    public static void doActions(JSONArray actions, boolean preload){
        logMessage("doActions("+actions+")");
        for(int i = 0; i < actions.length(); i++){
            try {

                doAction(actions.getJSONObject(i), preload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Dispatches on "type": dialogbox, url and REWARD act only when preload is false, promo_anim
     * only when it is true, and sound loads on preload and plays otherwise. A missing type reads
     * as "Unknown".
     */
    public static void doAction(final JSONObject action, boolean preload){
        logMessage("doAction("+action+")");
        boolean runOnUIThread = false;
        try {
            // "thread": "ui" only affects url actions; every other type ignores it.
            if(action.has("thread")) {
                runOnUIThread = action.getString("thread").equals("ui");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String type = "Unknown";
        try {
            type = action.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(type.equals("dialogbox")){
            if(!preload) {
                try {
                    showDialog(action.getJSONObject("dialogbox"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if(type.equals("url")){
            // A url opens on the UI thread when asked; otherwise it opens on a fresh background
            // thread.
            if(!preload && runOnUIThread){
                try {
                    startURLOnUIThread(action.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(!preload){
                new Thread( new Runnable() {
                    public void run() {
                        try {
                            startURL(action.getString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } ).start();
            }
        }
        else if(type.equals("REWARD")){
            logMessage("Rewarding user !!!");
            if(rewardListener!=null && !preload){
                try {
                    logMessage("Sending event !!!");

                    // The reward payload is read from the action's "url" key.
                    rewardListener.onReward(action.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if(type.equals("promo_anim")){
            if ( preload ) {
                try {
                    AssetPaths.loadPromoAnim(action, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if(type.equals("sound")){
            try {
                String soundFile = action.getString("file");
                if(preload) {
                    // The file is resolved inside the promoAnim folder F: "a.ogg" becomes F/a.ogg
                    // and is loaded, while "../a.ogg" resolves outside F and is refused.
                    String folder = AssetPaths.getPath("promoAnim") + "/";
                    String path = folder + soundFile;
                    if(isInsideFolder(folder, path)) {
                        soundIds.put(soundFile, soundPool.load(path, 1));
                    }else{
                        logMessage("Sound file outside promo folder : " + soundFile);
                    }
                }else{
                    // Plays at full volume on both channels, priority 1, with no loop and normal
                    // rate.
                    soundPool.play(soundIds.get(soundFile), 1,1,1,0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            logMessage("Unknown action type : " + type);
            // Any other type reaches this branch in both passes; the default OK button's "dismiss"
            // action closes the promo animation view this way.
            AssetPaths.promoAnimView.dismiss();
        }
    }





    /**
     * Canonical paths resolve ".." and links before the prefix test, so only files that are really
     * under the folder pass.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator stops a sibling from matching: with base "/p", the file "/p2/x" fails the
        // prefix "/p/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public static void startURLOnUIThread(String url){
        logMessage("startURLOnUIThread("+url+")");
        final String finalUrl = url;
        Utils.runOnUiThread( new Runnable() {
            public void run() {
                startURL(finalUrl);
            }
        } );
    }

    /**
     * Opens in the in-app browser when Utils.preferInAppBrowser says so, and in the external one
     * otherwise.
     */
    public static void startURL(String url){
        logMessage("startURL("+url+")");
        if(Utils.preferInAppBrowser()){
            Utils.openUrlInApp(url);
        }else{
            Utils.openUrl(url);
        }
    }


    /**
     * A missing title keeps its built-in default and a missing body becomes "". Dialog buttons
     * come from the "buttons" array.
     */
    public static void showDialog(JSONObject dialogJsonObject){
        logMessage("startURLOnUIThread("+dialogJsonObject+")");
        String title = "Rendered Ideas";
        String body = "";
        try {
            title = dialogJsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body = dialogJsonObject.getString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A button entry that fails to parse stays null; it is shown as "OK" and does nothing when
        // pressed.
        PushAction[] buttons = null;
        try {
            JSONArray jsonButtons = dialogJsonObject.getJSONArray("buttons");
            buttons = new PushAction[jsonButtons.length()];
            for(int i = 0; i < jsonButtons.length(); i++){
                try {
                    buttons[i] = new PushAction(jsonButtons.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // With no readable "buttons" array, a single OK button with a "dismiss" action is
            // used.
            e.printStackTrace();
            try {
                buttons = new PushAction[]{new PushAction(new JSONObject("{\"text\": \"OK\",\"actions\": [{\"type\": \"dismiss\",\"thread\": \"ui\"}]}"))};
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        String[] buttonTitles = new String[buttons.length];
        for(int i = 0; i < buttons.length; i++){
            buttonTitles[i] = buttons[i] == null ? "OK" : buttons[i].text;
        }
        final PushAction[] finalButtons = buttons;
        // buttonID indexes finalButtons, so the pressed button runs the PushAction built at the
        // same array position.
        DialogHelper.showDialog(-1, title, body, buttonTitles, null, new DialogListener() {
            public void onDialogButtonClicked(int dialogID, int buttonID, Runnable[] actions) {
                if(finalButtons[buttonID] != null) finalButtons[buttonID].performActions();
            }
        });
    }



    /**
     * Returns the stored sticky notification's JSON text, or null if none is stored.
     */
    public static String getStoredNotification() {
        return Preferences2.getString("notification", null);
    }
    /**
     * Returns the stored notification in place of the argument when it exists and is neither used
     * up nor expired; otherwise the argument comes back unchanged. Each call counts one launch.
     * With a stored count of 2, the first call saves 1 and returns the stored copy, the second
     * saves 0 and returns it, and the third saves -1 and returns the argument.
     */
    public static String applyStoredNotification(String notificationToProcess){
        String stored = getStoredNotification();
        if(stored!=null){
            /*
            1. Check deadline
            2. Check launch count
            3. Side-effects
                a. Reduce the remaining launch count by one
                b. Delete storage if deadline expired
            */
            JSONObject jsonNotification = null;
            try {
                jsonNotification = new JSONObject(stored);
            } catch (JSONException e) {
                e.printStackTrace();
                return notificationToProcess;
            }
            // Both checks run with applyChanges true, so the count is decremented and an expired
            // entry is deleted here.
            boolean isLaunchLimitExceedded = isLaunchLimitReached(jsonNotification, true);
            boolean expired = isExpired(jsonNotification, true);

            if(!isLaunchLimitExceedded && !expired){
                notificationToProcess = jsonNotification.toString();
            }
        }
        return notificationToProcess;
    }

    /**
     * The files of each promo_anim action are deleted before the stored entry is removed. The
     * entry is removed only when its "actions" array can be read.
     */
    private static void deleteStoredNotification(JSONObject jsonNotification){
        JSONArray actions = null;
        try {
            actions = jsonNotification.getJSONArray("actions");
            for(int i = 0; i < actions.length(); i++){
                deletePromoAnim(actions.getJSONObject(i));
            }
            Preferences2.remove("notification");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private static void deletePromoAnim(JSONObject action){
        try{
            if(action.getString("type").equals("promo_anim")){
                AssetPaths.deletePromoAnim(action);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }







    /**
     * Shared by onNotificationReceived and processNotifications; it is the thread a later
     * processNotifications call signals before replacing it.
     */
    private static Thread notificationThread;
    /**
     * With a null argument, the stored sticky notification is used through
     * applyStoredNotification, which counts a launch. If neither source gives parseable JSON,
     * nothing runs.
     */
    public static void processNotifications(String notificationToProcess){
        logMessage("processNotifications("+notificationToProcess+")");
        JSONObject jsonToProcess = null;
        try {
            if(notificationToProcess==null) notificationToProcess = applyStoredNotification(null);
            logMessage("String to be Processed : " + notificationToProcess);
            jsonToProcess = new JSONObject(notificationToProcess);
            logMessage("notificationToPrecess : " + jsonToProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
       /*
            1. Extract actions from notification JSON
            2. Extract delay
            3. start the execution thread
        */
        if(jsonToProcess!=null) {
            try {
                // Kill the actions thread
                if(notificationThread!=null && notificationThread.isAlive()){
                    // The previous action thread is interrupted before a new one replaces it.
                    notificationThread.interrupt();
                }

                // Execute the actions
                final JSONObject finalNotification = jsonToProcess;
                notificationThread = new Thread( new Runnable() {
                    public void run() {
                        try {
                            try {

                                // "delay" is optional: a missing or non-numeric value skips the
                                // wait.
                                int delay = Integer.parseInt(finalNotification.getString("delay"));
                                Utils.sleep(delay);
                            } catch (Exception e) {
                            }
                            doActions(finalNotification.getJSONArray("actions"), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } );
                notificationThread.start();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "signature" from the given JSON, or from the stored notification when the argument is
     * null. When nothing is stored, or the key can't be read, it returns the string "null".
     */
    public static String getSignature(String jsonString){
        String signature = "null";
        try{
            JSONObject jsonNotification = null;
            if(jsonString==null){
                String stored = getStoredNotification();
                if(stored==null){
                    return "null";
                }else {
                    jsonNotification = new JSONObject(stored);
                }
            }else{
                jsonNotification = new JSONObject(jsonString);
            }
            signature = jsonNotification.getString("signature");
        }catch(Exception e){
            e.printStackTrace();
        }
        return signature;
    }



    /**
     * Gathers every problem into one string so that all of them are logged together; the
     * notification is valid only when none were found.
     */
    public static boolean isValid(JSONObject jsonNotification){
        String errorString = "";
        try {
            // 1. Signature
            // 2. Launch limit and expiry time
            // 3. Notification type
            // 4. Package name (optional)
            // 5. Min/Max app version (optional)

            if(!jsonNotification.has("signature")){
                errorString += "signature key is missing.\n";
            }
            // Both launch limit and expiry keys are required, because replay relies on both.
            if(!jsonNotification.has("maximum_launch_count") || !jsonNotification.has("expire_on_time")){
                errorString += "maximum_launch_count and/or expire_on_time keys is missing. Provide both.\n";
            }
            if(!jsonNotification.has("notification_type")){
                errorString += "notification_type key is missing.\n";
            }
            // Optional fields: a package name must equal this app's, and version bounds are
            // checked through Utils.compareAppVersion, where a positive result fails the minimum
            // and a negative one fails the maximum.
            if(jsonNotification.has("target_packageName")){
                String targetPackageName = jsonNotification.getString("target_packageName");
                if(!targetPackageName.equals(Utils.getPackageName())){
                    errorString += "This notification belongs to client " + targetPackageName + " This client is " + Utils.getPackageName();
                }
            }
            if(jsonNotification.has("minimum_appVersionName")) {
                String minimumVersionName = jsonNotification.getString("minimum_appVersionName");
                if(Utils.compareAppVersion(minimumVersionName)>0){
                    errorString += "This notification will support on minimum appVersion of " + minimumVersionName;
                }
            }
            if(jsonNotification.has("maximum_appVersionName")) {
                String maximumVersionName = jsonNotification.getString("maximum_appVersionName");
                if(Utils.compareAppVersion(maximumVersionName)<0){
                    errorString += "This notification will support on maximum appVersion of " + maximumVersionName;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(errorString.length() > 0){
            logMessage("******************************Notification has following problems******************************************* : \n" + errorString);
        }

        return (errorString.equals(""));
    }

    /**
     * A STICKY notification replaces any stored one, whose promo files are deleted first. A thread
     * then preloads the actions and, in the foreground, runs them: sticky ones through the stored
     * copy, others directly.
     */
    public static void onNotificationReceived(final JSONObject notification){
        logMessage("receivedNewNotification("+notification+")");
        /*
            1. If Notification is sticky, save it to preferences, override already stored notification if any.
            2. Execute the actions written in the notification.
        */
        try {
            String type = notification.getString("notification_type");
            if(type.equals("STICKY")) {
                // Equal signatures return before any preload or run, because the stored copy is
                // replayed at start.
                if(getSignature(notification.toString()).equals(getSignature(null))) return; // already stored; it runs at start

                // Outside the foreground, the messaging service instance supplies the preferences
                // instead of the activity.
                ContextWrapper myWrapper = (ContextWrapper) GameContext.activity;
                logMessage("isAppInForeground : " + GameContext.isAppInForeground);
                if(!GameContext.isAppInForeground)
                    myWrapper = PushMessagingService.getInstance();


                SharedPreferences prefs = null;
                int attempts = 0;
                // Up to 6 attempts; after each failure it waits 2000 and switches to the activity
                // context.
                do{
                    try{
                        prefs = myWrapper.getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE);
                    }catch(Exception e){
                        e.printStackTrace();
                        Utils.sleep(2000);
                        myWrapper = (ContextWrapper) GameContext.activity;
                    }
                    attempts++;
                }while(prefs == null && attempts <= 5);

                try{
                    if(prefs.contains("notification")) {
                        deleteStoredNotification(new JSONObject(prefs.getString("notification", null)));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // commit writes synchronously, so the new entry is saved before the action thread
                // starts.
                prefs.edit().putString("notification", notification.toString()).commit();
            }else{
                // Non-sticky
            }

            notificationThread = new Thread( new Runnable() {
                public void run() {
                    try {
                        doActions(notification.getJSONArray("actions"), true);
                        if(GameContext.isAppInForeground){
                            // Sticky notifications pass null so that processNotifications takes
                            // the stored copy and counts a launch.
                            processNotifications(type.equals("STICKY") ? null : notification.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } );
            notificationThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * "expire_on_time" is compared with System.currentTimeMillis, so it is epoch milliseconds. A
     * past deadline returns true and, when applyChanges is set, deletes the stored copy.
     */
    public static boolean isExpired(JSONObject jsonNotification, boolean applyChanges){
        try {
            long deadline = Long.parseLong(jsonNotification.getString("expire_on_time"));
            if (System.currentTimeMillis() > deadline) {
                if(applyChanges){
                    deleteStoredNotification(jsonNotification);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable deadline counts as expired, and the stored copy is deleted.
            deleteStoredNotification(jsonNotification);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the count read is 0 or less, and also when the count is unreadable.
     */
    public static boolean isLaunchLimitReached(JSONObject jsonNotification, boolean applyChanges) {
        try {
            int maxlaunch = Integer.parseInt(jsonNotification.getString("maximum_launch_count"));
            if(applyChanges) {
                // The decrement is saved before the return, so the test uses the value read before
                // the decrement: reading 1 saves 0 and still returns false.
                jsonNotification.put("maximum_launch_count", maxlaunch - 1);
                Preferences2.setString("notification", jsonNotification.toString());
            }
            return maxlaunch <= 0;
        } catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Waits for the server's ad orders to arrive, then passes on their "notification" entry only
     * when isValid accepts it.
     */
    public static void waitForServerNotification(){
        try {
            int counter = 10000;
            // Checks once per Utils.sleep(1000), at most 10000 times, then gives up with a log.
            while (GameContext.adOrders == null && counter > 0) {
                counter--;
                Utils.sleep(1000);
            }
            if (GameContext.adOrders == null) {
                logMessage("Failed to get ad orders from server");
                return;
            }
            if(GameContext.adOrders.has("notification")){
                JSONObject jsonNotification = GameContext.adOrders.getJSONObject("notification");
                if(PushMessageManager.isValid(jsonNotification)){
                    logMessage("Received notification via SERVER");
                    PushMessageManager.onNotificationReceived(jsonNotification);
                }
            }
        }catch (Throwable t){
            // Rethrows the original throwable unchanged; the thread in initialize catches
            // Exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows the original throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

/*
 * Holds one button of a pushed dialog: its label and the JSON actions it runs. The constructor
 * rethrows a missing-key JSONException unchecked. performActions runs the actions for real on a
 * new thread.
 */
package com.taltavik.riextensions.pushmessage;

import org.json.JSONArray;
import org.json.JSONObject;

class PushAction{

    JSONArray actions;
    String text;

    PushAction(JSONObject jsonObject){
        try {
            text = jsonObject.getString("text");
            actions = jsonObject.getJSONArray("actions");
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    void performActions(){
        new Thread( new Runnable() {
            public void run() {
                PushMessageManager.doActions(actions, false);
            }
        } ).start();

    }

    // Rethrows the original throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}

/*
 * Checks that Facebook login results reach the registered listener. An activity from the shared
 * launch helper starts a request with code 64206, and Robolectric feeds back one OK result
 * carrying an access token and one cancelled result, which must arrive as success then cancel.
 */
package com.taltavik.riextensions.social.facebook;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.taltavik.riextensions.gpgs.GpgsManagerTest.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {

    @Test
    public void loginResultsReachTheLoginListener() {
        Activity activity = launch(null);
        final List<String> results = new ArrayList<String>();
        FacebookManager.setListener(new FacebookLoginListener() {
            public void onSuccess(int id) { results.add("success"); }
            public void onError(int errorId, String errorMessage) { results.add("error"); }
            public void onCancel(int id) { results.add("cancel"); }
        });
        Intent login = new Intent("facebook login");
        // receiveResult looks up the request code from the matching started intent, so each result
        // needs its own startActivityForResult first.
        activity.startActivityForResult(login, 64206);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
        activity.startActivityForResult(login, 64206);
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("[success, cancel]", results.toString());
    }
}

/*
 * Checks which address the share-wall page loads into its web view. opened() starts the page with
 * an address prefix and a user id in its intent and returns the last URL its web view loaded. The
 * test shows the user id appended to the prefix, and a share-wall URL under "KazooLinkUrl" in
 * GameContext.kvStorage replacing the given prefix.
 */
package com.taltavik.riextensions.admanager.kazooLinkShareWall;

import android.content.Intent;
import android.webkit.WebView;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class kazooLinkShareWallViewTest {

    static String opened(String url, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kazooLinkShareWallView.class)
                .putExtra("kazooUrl", url).putExtra("userId", userId);
        kazooLinkShareWallView page = Robolectric.buildActivity(kazooLinkShareWallView.class, intent).setup().get();
        // The web view's shadow records loads, so the URL can be read without any network access.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @After
    public void reset() {
        // kvStorage is a static field, so a value put by one test would otherwise change the URL
        // that every later test expects.
        GameContext.kvStorage = null;
    }

    @Test
    public void opensTheShareWallWithTheUserIdAndTheServersUrlFirst() {
        assertEquals("http://127.0.0.1:18090/share?user=p42", opened("http://127.0.0.1:18090/share?user=", "p42"));

        // key/values from the server without a share-wall url keep the given one
        GameContext.kvStorage = new HashMap<String, Object>();
        assertEquals("http://127.0.0.1:18090/share?user=p42", opened("http://127.0.0.1:18090/share?user=", "p42"));
        GameContext.kvStorage.put("KazooLinkUrl", "http://127.0.0.1:18090/wall?id=");
        assertEquals("http://127.0.0.1:18090/wall?id=p42", opened("http://127.0.0.1:18090/share?user=", "p42"));
    }
}

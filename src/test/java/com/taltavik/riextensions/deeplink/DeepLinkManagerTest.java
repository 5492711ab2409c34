/*
 * Launches the app with a view intent carrying an invitation link, then waits until the
 * extensions' log shows that link reaching its listener exactly once; launch has already waited
 * for the start-up sync.
 */
package com.taltavik.riextensions.deeplink;

import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltavik.riextensions.gpgs.GpgsManagerTest.launch;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.logged;
import static com.taltavik.riextensions.gpgs.GpgsManagerTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {

    @Test
    public void anInvitationLinkFoundAtStartReachesItsListener() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/race?from=friend")));
        waitFor(() -> logged("deep link https://invite.example/race?from=friend") == 1);
    }
}

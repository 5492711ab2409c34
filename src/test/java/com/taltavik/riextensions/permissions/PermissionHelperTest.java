/*
 * Robolectric tests of when the launcher asks for fine location. They expect no request on the
 * first launch, one with request code 5 on the second, none on the third, and none at all once the
 * permission is granted.
 */
package com.taltavik.riextensions.permissions;

import android.Manifest;
import android.app.Application;

import com.taltavik.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Each call builds and sets up a new launcher activity and returns the last permission request
     * its shadow recorded, or null if it made none.
     */
    ShadowActivity.PermissionsRequest launch() {
        return shadowOf(Robolectric.buildActivity(AndroidLauncher.class).setup().get()).getLastRequestedPermission();
    }

    @Test
    public void askedOnceFromTheSecondLaunch() {
        assertNull(launch());
        ShadowActivity.PermissionsRequest second = launch();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, second.requestedPermissions[0]);
        assertEquals(5, second.requestCode);
        assertNull(launch());
    }

    @Test
    public void notAskedWhenGranted() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        assertNull(launch());
    }
}

/*
 * Asks the user for fine location permission at most once, and only after the game has been
 * launched at least twice. The request goes through ActivityCompat on the shared game activity. A
 * stored "isPermissionRequested" flag is set before the request is sent and blocks every later
 * attempt, whatever the user answered.
 */
package com.taltavik.riextensions.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Preferences2;

public class PermissionHelper {

    public static void requestLocationPermission() {
        Logger.log( "Will request Permissions" );
        requestPermission( Manifest.permission.ACCESS_FINE_LOCATION );
    }

    private static void requestPermission( String permission ) {

        try {
            // All three conditions must hold: the permission is not yet granted, launchCount is 2
            // or more, and the stored flag reads false (a missing key counts as "false"). With
            // launchCount 1 nothing is requested, and a later call can try again.
            if ( !hasPermission( permission ) && GameContext.launchCount >= 2 && !Boolean.parseBoolean( Preferences2.getString( "isPermissionRequested", "false" ) ) ) {
                Logger.log( "Will Request Permission Now" );

                // The flag is written before the request so that it is never repeated, even if no
                // result ever comes back.
                Preferences2.setString( "isPermissionRequested", "true" );
                // The activity's permission result callback receives request code 5 for this
                // request.
                ActivityCompat.requestPermissions( (Activity) GameContext.activity, new String[]{permission}, 5 );
            } else {
                // This branch only logs which of the three conditions blocked the request.
                if ( hasPermission( permission ) )
                    Logger.log( " Already has Permission" );
                if ( GameContext.launchCount < 2 )
                    Logger.log( "Launch Count == " + GameContext.launchCount );

                if ( Boolean.parseBoolean( Preferences2.getString( "isPermissionRequested", "false" ) ) )
                    Logger.log( "storage contains = " + Preferences2.getString( "isPermissionRequested", "false" ) );

                Logger.log( "Already has the following permission ==> " + permission + " Or launch count is = " + GameContext.launchCount );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private static boolean hasPermission( String permission ) {
        Logger.log( "checking if has permission already" );
        // Checked against the shared game activity; true only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission( (Context) GameContext.activity, permission ) == PackageManager.PERMISSION_GRANTED;
    }

}

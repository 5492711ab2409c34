package com.taltavik.riextensions.gpgs.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.utilities.Logger;

/**
 * Sign-in error handling for GpgsManager.
 */
public class GameUtils {

	/**
	 * Starts the screen that resolves a failed connection (its result comes back with requestCode)
	 * and returns true; without one, shows the message and returns false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				Logger.log("GPGS resolution failed: " + e);
				return false;
			}
		}
		showActivityResultError(activity, requestCode, result.getErrorCode(), fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, String errorDescription) {
		Logger.log("GPGS error " + actResp + " for request " + requestCode);
		DialogHelper.showDialog(-1, "", errorDescription, new String[]{"Ok"}, null, null);
	}
}

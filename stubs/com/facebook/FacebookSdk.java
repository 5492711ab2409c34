// Stand-in for the Facebook Android SDK's FacebookSdk: initialisation with the app context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context applicationContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}
}

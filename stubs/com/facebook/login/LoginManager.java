// Stand-in for the Facebook Android SDK's LoginManager: the result of the login screen (request
// code 64206) reaches the registered callback: OK with a token is a success, OK with an error
// (or nothing) an error, anything else a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class LoginManager {
	static final int LOGIN_REQUEST_CODE = 64206;
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		if (!FacebookSdk.isInitialized())
			throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK)
					callback.onCancel();
				else if (data == null || data.getStringExtra("access_token") == null)
					callback.onError(new FacebookException(data == null ? "no login data" : data.getStringExtra("error")));
				else
					callback.onSuccess(new LoginResult(data.getStringExtra("access_token")));
				return true;
			}
		});
	}
}

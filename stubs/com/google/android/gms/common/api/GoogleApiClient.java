// Stand-in for Google Play services' GoogleApiClient: connecting signs in the one local player of
// this device (after the sign-in screen when a test asks for it); callbacks arrive on the main thread.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			client.apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			client.scopes.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	final List<Api> apis = new ArrayList<Api>();
	final List<Scope> scopes = new ArrayList<Scope>();
	private volatile boolean connected;
	private boolean connecting;

	GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** Test switch: the next connection that asks for scopes needs the player to sign in first. */
	public static boolean signInNeeded;

	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		final boolean signIn = signInNeeded && !scopes.isEmpty();
		if (signIn)
			signInNeeded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connecting = false;
				if (signIn) {
					// SIGN_IN_REQUIRED, resolved by the sign-in screen
					ConnectionResult result = new ConnectionResult(4, PendingIntent.getActivity(context, 0,
							new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE));
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners))
						l.onConnectionFailed(result);
					return;
				}
				connected = true;
				for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks))
					c.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Fails a call made before the client is connected, as the service does. */
	public void checkConnected() {
		if (!connected)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}

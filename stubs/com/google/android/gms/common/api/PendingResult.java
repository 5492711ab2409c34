// Stand-in for Google Play services' PendingResult: an API call whose result is awaited on a
// background thread or delivered to a callback.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R extends Result> {
	private final Callable<R> call;

	public PendingResult(Callable<R> call) {
		this.call = call;
	}

	public R await() {
		try {
			return call.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Called on the main thread, the result comes later on it; called on another thread, at once on that one. */
	public void setResultCallback(final ResultCallback<? super R> callback) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			callback.onResult(await());
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(await());
			}
		});
	}
}

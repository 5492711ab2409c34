// Stand-in for Google Play Games services (legacy Games API): sign-in as the one local player of
// this device; leaderboards, achievements and saved games are kept on the device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.concurrent.Callable;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}

	/** Signs the local player out: the client stays unusable until it connects again. */
	public static PendingResult<Status> signOut(final GoogleApiClient client) {
		client.checkConnected();
		client.disconnect();
		return new PendingResult<Status>(new Callable<Status>() {
			public Status call() {
				return new Status(0);
			}
		});
	}
}

// Stand-in for Google Play Games services' Leaderboards: the local player's best score per
// leaderboard, kept on the device; the leaderboards screen intent carries them.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

public final class Leaderboards {
	private static SharedPreferences store(GoogleApiClient client) {
		client.checkConnected();
		return client.getContext().getSharedPreferences("gms_leaderboards", 0);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		SharedPreferences p = store(client);
		if (score > p.getLong(leaderboardId, Long.MIN_VALUE))
			p.edit().putLong(leaderboardId, score).commit();
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		for (Map.Entry<String, ?> e : store(client).getAll().entrySet())
			intent.putExtra(e.getKey(), (Long) e.getValue());
		return intent;
	}
}

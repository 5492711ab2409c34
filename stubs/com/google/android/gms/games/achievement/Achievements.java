// Stand-in for Google Play Games services' Achievements: the local player's unlocked achievements,
// kept on the device; the achievements screen intent lists them.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Achievements {
	private static SharedPreferences store(GoogleApiClient client) {
		client.checkConnected();
		return client.getContext().getSharedPreferences("gms_achievements", 0);
	}

	public void unlock(GoogleApiClient client, String id) {
		store(client).edit().putBoolean(id, true).commit();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", new ArrayList<String>(store(client).getAll().keySet()));
	}
}

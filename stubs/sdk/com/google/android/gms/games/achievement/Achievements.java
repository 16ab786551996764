// Stand-in for the games services SDK: unlocks and increments achievements of the signed-in
// player in the stand-in service (GoogleApiClient) and logs them.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {

	private static final String TAG = "Achievements";

	/** unlocks an achievement */
	public void unlock (GoogleApiClient client, String id) {
		// Kept only in this client's memory, connected or not, while the real API stores it with
		// Google Play Games.
		if (client.unlocked.add(id)) Log.i(TAG, "unlocked achievement " + id);
	}

	/** adds steps to an incremental achievement */
	public void increment (GoogleApiClient client, String id, int numSteps) {
		Integer old = client.steps.get(id);
		int total = (old == null ? 0 : old) + numSteps;
		client.steps.put(id, total);
		Log.i(TAG, "achievement " + id + " +" + numSteps + " steps, now " + total);
	}

	/** the intent of the achievement list; it carries the unlocked ids */
	public Intent getAchievementsIntent (GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("unlocked", client.unlocked.toString());
	}
}

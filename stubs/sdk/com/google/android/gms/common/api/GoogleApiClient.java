// Stand-in for the games services SDK: the sign-in service and its player data. Connecting signs
// the player in at once. Unlocked achievements, achievement steps and the best leaderboard scores
// are kept in memory for this run and logged.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

	private static final String TAG = "GoogleApiClient";

	/** ids of the unlocked achievements */
	public final Set<String> unlocked = new LinkedHashSet<String>();
	/** steps of the incremental achievements by id */
	public final Map<String, Integer> steps = new LinkedHashMap<String, Integer>();
	/** best score by leaderboard id */
	public final Map<String, Long> scores = new LinkedHashMap<String, Long>();

	private final Context context;
	private boolean connected;

	public GoogleApiClient (Context context) {
		this.context = context;
	}

	public void connect () {
		// Connects at once here, while the real client connects asynchronously and reports through
		// its connection callbacks.
		connected = true;
		Log.i(TAG, "player of " + context.getPackageName() + " signed in");
	}

	public void disconnect () {
		connected = false;
		Log.i(TAG, "disconnected");
	}

	public boolean isConnected () {
		return connected;
	}
}

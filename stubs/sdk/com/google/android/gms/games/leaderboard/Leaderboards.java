// Stand-in for the games services SDK: submits scores of the signed-in player to the stand-in
// service (GoogleApiClient keeps the best score of each leaderboard) and loads them back.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public class Leaderboards {

	private static final String TAG = "Leaderboards";

	/** The player's score on one leaderboard, or none when the player has no entry. */
	public static class LoadPlayerScoreResult implements Result {
		private final Status status;
		private final LeaderboardScore score;

		LoadPlayerScoreResult (Status status, LeaderboardScore score) {
			this.status = status;
			this.score = score;
		}

		@Override
		public Status getStatus () {
			return status;
		}

		/** the entry, null when there is none */
		public LeaderboardScore getScore () {
			return score;
		}
	}

	/** submits a score; the leaderboard keeps the higher one */
	public void submitScore (GoogleApiClient client, String id, long score) {
		Long old = client.scores.get(id);
		// Always keeps the higher score and ignores the connection, while a Play Games leaderboard
		// may be set to rank lower scores first.
		if (old == null || score > old) client.scores.put(id, score);
		Log.i(TAG, "leaderboard " + id + " score " + score + ", best " + client.scores.get(id));
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore (GoogleApiClient client, String id, int timeSpan,
		int collection) {
		if (!client.isConnected()) return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(4, "not signed in"), null));
		Long score = client.scores.get(id);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(0, "ok"), score == null ? null : new LeaderboardScore(score)));
	}

	/** the intent of the leaderboard list; it carries the best scores */
	public Intent getAllLeaderboardsIntent (GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("scores", client.scores.toString());
	}
}

// Stand-in for the games services SDK: a player's entry on a leaderboard.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

	private final long rawScore;

	LeaderboardScore (long rawScore) {
		this.rawScore = rawScore;
	}

	/** the raw score */
	public long getRawScore () {
		return rawScore;
	}
}

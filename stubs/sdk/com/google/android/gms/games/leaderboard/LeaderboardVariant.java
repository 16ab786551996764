// Stand-in for the games services SDK: time span and collection of a leaderboard query.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {

	public static final int TIME_SPAN_ALL_TIME = 2;

	public static final int COLLECTION_PUBLIC = 0;
}

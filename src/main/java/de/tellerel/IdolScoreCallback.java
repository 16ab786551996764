package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import de.qx.tellerel.util.Strings;

/**
 * Callback to receive the current score of the players leaderboard.
 * 
 */
class IdolScoreCallback implements ResultCallback<Leaderboards.LoadPlayerScoreResult> {
	final GoogleAchievementManager manager;
	/**
	 * The idol count captured when the score load started.
	 */
	final int idols;

	IdolScoreCallback(final GoogleAchievementManager manager, final int idols) {
		this.manager = manager;
		this.idols = idols;
	}

	@Override
	public void onResult(final Leaderboards.LoadPlayerScoreResult result) {
		// A score is submitted only when the status code is 0. Otherwise it is logged with the
		// status message and the idols are dropped.
		if (result.getStatus().getStatusCode() == 0) {
			if (result.getScore() != null) {
				final long oldScore = result.getScore().getRawScore();
				// Adds to the stored score, so an old score of 12 plus 4 idols gives 16.
				final long newScore = idols + oldScore;
				Gdx.app.log("GoogleAchievementManager", Strings.format("idol leaderboard change: old score '%s', new score '%s' ", "%s", oldScore, newScore));
				// The same id as leaderboardIdols in the manager.
				Games.Leaderboards.submitScore(manager.client.getApiClient(), "CgkI5beps9MfEAIQGQ", newScore);
			} else {
				// With no stored entry, the count alone becomes the score.
				Gdx.app.log("GoogleAchievementManager", Strings.format("idol leaderboard change: old score 0, new score '%s' ", "%s", idols));
				Games.Leaderboards.submitScore(manager.client.getApiClient(), "CgkI5beps9MfEAIQGQ", idols);
			}
		} else {
			Gdx.app.debug("GoogleAchievementManager",
					Strings.format("Could not submit leaderboard change because %s %s ", "%s", result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()));
		}
	}
}

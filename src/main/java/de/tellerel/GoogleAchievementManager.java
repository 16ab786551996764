/*
 * Turns game events into Google Play Games achievements and leaderboard scores. handleEvent counts
 * smashed blocks per color, wall bounces, collected idols and record and perfect-level streaks,
 * and reacts at once to medal, map and stage events. update, called with each frame's delta,
 * flushes the batched counters every quarter second while signed in. The counters are state shared
 * by both paths: each submit method subtracts or clears only what it sent, so any remainder
 * carries over to the next flush. Idol leaderboard totals go through an asynchronous score load
 * whose IdolScoreCallback adds the pending amount, and the remaining methods pass sign-in,
 * connection and UI requests to the GoogleClient and the Activity.
 */
package de.tellerel;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.google.GoogleClient;
import de.qx.tellerel.util.Strings;
import de.qx.tellerel.screen.stage.StageId;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.entity.ComponentType;
import de.qx.entity.component.BlockComponent;

public class GoogleAchievementManager implements AchievementService, GameEventListener {

	/** helper is needed to start selection intents */
	private final Activity activity;
	/** client is needed to call api methods */
	GoogleClient client;

	/** counters for the different achievements */
	private int smashedBlocks, totalSmashedBlocks, collectedBlocks, collectedIdols, wallBounces, idolsSinceSubmit;
	/** total amount of collected idols that wasn't submitted yet */
	private int idolTotal;
	/** total amount of block to collect before submitting */
	private int blockTarget;
	/** total perfects in a row */
	private int perfectsInRow;
	/** total records in a row */
	private long recordsInRow;

	/** total amount of block colors */
	private final int colorCount = 5;

	// achievement achievement ids
  // @formatter:off
	/** collected idols */
	private final String achievementIdol_10 = "CgkI5beps9MfEAIQCQ";
	private final String achievementIdol_1 = "CgkI5beps9MfEAIQCg";

	/**
	 * collected blocks
	 * @see #submitBlockTotals()
	 */
	private final String achievementSmashedBlocks_1 = "CgkI5beps9MfEAIQAg";
	private final String achievementSmashedBlocks_2 = "CgkI5beps9MfEAIQAw";
	private final String achievementSmashedBlocks_3 = "CgkI5beps9MfEAIQBA";
	/** bounced from walls */
	private final String achievementWallBounces = "CgkI5beps9MfEAIQEg";
	/** collected a set of colored blocks */
	private final int[] colorCounts;
	/** perfect level 5x */
	private final String achievementPerfects_1 = "CgkI5beps9MfEAIQEw";
	/** perfect level 10x */
	private final String achievementPerfects_2 = "CgkI5beps9MfEAIQFA";
	/** records 3x */
	private final String achievementRecords_1 = "CgkI5beps9MfEAIQCw";
	/** records 7x */
	private final String achievementRecords_2 = "CgkI5beps9MfEAIQDA";
	/** stage01 - 100% / 50% */
	private final String achievementStage01_1 = "CgkI5beps9MfEAIQBg";
	private final String achievementStage01_2 = "CgkI5beps9MfEAIQBQ";
	/** stage02 - 50% / 100% */
	private final String achievementStage02_1 = "CgkI5beps9MfEAIQFg";
	private final String achievementStage02_2 = "CgkI5beps9MfEAIQFw";
	/** all maps collected - stage 01 */
	private final String achievementStage01Maps = "CgkI5beps9MfEAIQFQ";
	/** all maps collected - stage 02 */
	private final String achievementStage02Maps = "CgkI5beps9MfEAIQGA";
	// @formatter:on

	/** leaderboard ids */
	private final String leaderboardTime_1 = "CgkI5beps9MfEAIQGg";
	private final String leaderboardTime_2 = "CgkI5beps9MfEAIQGw";
	private final String leaderboardTime_3 = "CgkI5beps9MfEAIQHA";
	private final String leaderboardIdols = "CgkI5beps9MfEAIQGQ";

	/** submit wall bounces every 100 */
	private final int wallBounceBatch = 100;
	/** submit idols every 10 */
	private final int idolBatch = 10;
	/** minimum of idols before submitting to the leaderboard */
	private final int idolLeaderboardMinimum = 3;

	/** for logging */
	private float logTimer = 0;
	/**
	 * Seconds since the last flush; it is reset to 0 rather than reduced by 0.25, so time past the
	 * threshold is dropped.
	 */
	private float updateTimer = 0;

	/**
	 * colorCounts gets one slot per block color, so block components must report colors 0–4 or the
	 * increment in handleEvent goes out of bounds.
	 */
	public GoogleAchievementManager(final Activity activity, final GoogleClient client) {
		this.activity = activity;
		this.client = client;
		colorCounts = new int[colorCount];
	}

	@Override
	public void update(final float deltaTime) {
		updateTimer += deltaTime;
		// Each flush sends at most one batch per counter, e.g. 250 wall bounces need two flushes,
		// leaving 150 and then 50.
		if (updateTimer > .25f) {
			updateTimer = 0;
			if (client.isSignedIn()) {
				submitBlockTotals();
				submitIdolTotals();
				submitColoredBlocks();
				submitWallBounces();
			}
		}
		logTimer += deltaTime;
		if (logTimer > 5) {
			logTimer = 0;
			Gdx.app.log("GoogleAchievementManager", Strings.format("collected blocks: %s collected idols: %s ", "%s", collectedBlocks, collectedIdols));
		}
	}

	@Override
	public boolean handleEvent(final GameEvent e) {
		if (EventType.BLOCK_SMASHED.equals(e.getType())) {
			smashedBlocks++;
			collectedBlocks++;
			// The color is counted only when the event carries an entity with a block component,
			// while smashedBlocks and collectedBlocks rise either way; collectedBlocks is only
			// logged.
			if (e.getEntity() != null && e.getEntity().getComponent(ComponentType.BLOCK) != null) {
				final int color = e.getEntity().getComponent(ComponentType.BLOCK).getColor();
				colorCounts[color]++;
			}
		// wall bounces
		} else if (EventType.BOUNCE.equals(e.getType())) {
			// Only bounces whose value equals the wall block type code are counted.
			if (e.getValue() == BlockComponent.TYPE_WALL.getType()) {
				wallBounces++;
			}
		// collect idols
		} else if (EventType.IDOL_COLLECTED.equals(e.getType())) {
			// idolTotal feeds the achievements and idolsSinceSubmit the leaderboard, and each is
			// consumed on its own schedule; collectedIdols is only logged.
			idolTotal++;
			collectedIdols++;
			idolsSinceSubmit++;
		// leaderboard - times
		} else if (EventType.MEDALS_CHANGED.equals(e.getType())) {
			submitMedals((int[]) e.getData());
		// records
		} else if (EventType.LEVEL_RECORD.equals(e.getType())) {
			// A positive value extends the streak, zero or negative ends it; the submit runs
			// either way, so the third record in a row unlocks the first records achievement.
			if (e.getValue() > 0) {
				recordsInRow++;
				Gdx.app.log("GoogleAchievementManager", "records in row " + recordsInRow);
			} else {
				recordsInRow = 0;
				Gdx.app.log("GoogleAchievementManager", "records in row reset");
			}
			submitRecords();
		// perfect levels
		} else if (EventType.LEVEL_STARS.equals(e.getType())) {
			// Only a 3-star result counts as perfect; any other star value ends the streak.
			if (e.getValue() == 3) {
				perfectsInRow++;
				Gdx.app.log("GoogleAchievementManager", "perfect level in row " + perfectsInRow);
			} else {
				perfectsInRow = 0;
				Gdx.app.log("GoogleAchievementManager", "perfects in row reset");
			}
			submitPerfects();
		// reset
		} else if (EventType.LEVEL_RESTART.equals(e.getType())) {
			// A restart breaks both streaks and also flushes idols to the leaderboard when at
			// least three are pending.
			recordsInRow = 0;
			perfectsInRow = 0;
			Gdx.app.debug("GoogleAchievementManager", "records in row " + recordsInRow);
			Gdx.app.debug("GoogleAchievementManager", "perfects in row " + perfectsInRow);
			submitIdolsLeaderboard();
		// idol leaderboard submit
		} else if (EventType.SUBMIT_IDOLS.equals(e.getType())) {
			submitIdolsLeaderboard();
		// maps collected
		} else if (EventType.MAP_COMPLETED.equals(e.getType())) {
			submitMapSegments((StageId) e.getData());
		// stage completeness
		} else if (EventType.STAGE_PROGRESS.equals(e.getType())) {
			submitStageCompleteness((StageId) e.getData(), e.getFloatValue());
		// medals
		} else if (EventType.MEDALS_CHANGED.equals(e.getType())) {
			submitMedals((int[]) e.getData());
		}
		// Always false, so this listener never consumes an event.
		return false;
	}

	@Override
	public boolean handleEvent(final BillingEvent e) {
		return false;
	}

	private void submitStageCompleteness(final StageId stageId, final float completeness) {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting stage completeness bc not signed in");
			return;
		}
		// stage 01
		if (StageId.STAGE_01.equals(stageId)) {
			// Checked from the top, so a full stage unlocks only the 100% achievement in this
			// call: 0.7 unlocks the 50% one, 0.4 nothing. For stage 01 the 100% id is _1, for
			// stage 02 it is _2.
			if (completeness >= 1) {
				Gdx.app.log("GoogleAchievementManager", "stage 01 completed 100%");
				// 100%
				Games.Achievements.unlock(client.getApiClient(), achievementStage01_1);
			} else if (completeness >= .5f) {
				Gdx.app.log("GoogleAchievementManager", "stage 01 completed 50%");
				// 50%
				Games.Achievements.unlock(client.getApiClient(), achievementStage01_2);
			}
		// stage 02
		} else if (StageId.STAGE_02.equals(stageId)) {
			if (completeness >= 1) {
				Gdx.app.log("GoogleAchievementManager", "stage 02 completed 100%");
				// 100%
				Games.Achievements.unlock(client.getApiClient(), achievementStage02_2);
			} else if (completeness >= .5f) {
				Gdx.app.log("GoogleAchievementManager", "stage 02 completed 50%");
				// 50%
				Games.Achievements.unlock(client.getApiClient(), achievementStage02_1);
			}
		}
	}

	/** submit map segments */
	private void submitMapSegments(final StageId stage) {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting map segments bc not signed in");
			return;
		}
		// stage 01
		if (StageId.STAGE_01.equals(stage)) {
			Gdx.app.log("GoogleAchievementManager", "last map segment found for stage 01");
			Games.Achievements.unlock(client.getApiClient(), achievementStage01Maps);
		// stage 02
		} else if (StageId.STAGE_02.equals(stage)) {
			Gdx.app.log("GoogleAchievementManager", "last map segment found for stage 02");
			Games.Achievements.unlock(client.getApiClient(), achievementStage02Maps);
		} else {
			// A stage other than the two known ones is only logged as an error; nothing is
			// unlocked.
			Gdx.app.error("GoogleAchievementManager", "last map segment found for a unknown stage!?");
		}
	}

	/** every 100 wall bounces */
	private void submitWallBounces() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting wall bounces bc not signed in");
			return;
		}
		// Strictly more than 100 is required, so exactly 100 sends nothing; each batch adds a
		// single step, e.g. 130 bounces send one step and leave 30.
		if (wallBounces > wallBounceBatch) {
			Gdx.app.log("GoogleAchievementManager", "submitting wall bounces");
			Games.Achievements.increment(client.getApiClient(), achievementWallBounces, 1);
			wallBounces = wallBounces - wallBounceBatch;
		}
	}

	/** 5 or 10 perfects in a row */
	private void submitPerfects() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting perfects bc not signed in");
			return;
		}
		// Highest tier first, so at 10 or more only the 10x achievement is unlocked in this call;
		// the unlock is repeated on every later event while the streak holds.
		if (perfectsInRow >= 10) {
			Gdx.app.log("GoogleAchievementManager", "submitting 10 perfects in row");
			Games.Achievements.unlock(client.getApiClient(), achievementPerfects_2);
		} else if (perfectsInRow >= 5) {
			Gdx.app.log("GoogleAchievementManager", "submitting 5 perfects in row");
			Games.Achievements.unlock(client.getApiClient(), achievementPerfects_1);
		}
	}

	/** 3 or 7 records in a row */
	private void submitRecords() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting records bc not signed in");
			return;
		}
		// Same pattern as the perfects: at 7 or more only the higher achievement is unlocked in
		// this call, and below 3 nothing is sent.
		if (recordsInRow >= 7) {
			Gdx.app.log("GoogleAchievementManager", "submitting 7 records in row");
			Games.Achievements.unlock(client.getApiClient(), achievementRecords_2);
		} else if (recordsInRow >= 3) {
			Gdx.app.log("GoogleAchievementManager", "submitting 3 records in row");
			Games.Achievements.unlock(client.getApiClient(), achievementRecords_1);
		}
	}

	// @formatter:off
	/** for every 10 blocks - submit the achievement */
	private void submitColoredBlocks() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting colored blocks bc not signed in");
			return;
		}
		for(int i=0; i<colorCount; i++){
			// The whole count is sent, not a fixed batch, e.g. 13 green blocks add 13 steps and
			// reset that slot to 0.
			if(colorCounts[i]>=10){
				Gdx.app.log("GoogleAchievementManager", Strings.format("submitting increase in %s colored blocks", "%s", BlockColors.getColorName(i)));
				Games.Achievements.increment(client.getApiClient(), colorAchievementIds[i], colorCounts[i]);
				colorCounts[i]=0;
			}
		}
	}

	/** submit the the times for the leaderboard */
	private void submitMedals(final int[] medals) {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting leaderboard medals bc not signed in");
			return;
		}
		// medals needs entries at indices 0–2 for this log and at the DialogView medal indices for
		// the three scores.
		Gdx.app.log("GoogleAchievementManager", Strings.format("submitting increase in time medals (leaderboard). Medals are now gold: %s, silver %s, bronze %s ", "%s",
				medals[0], medals[1], medals[2]));
		Games.Leaderboards.submitScore(client.getApiClient(), leaderboardTime_1, medals[DialogView.GOLD]);
		Games.Leaderboards.submitScore(client.getApiClient(), leaderboardTime_2, medals[DialogView.SILVER]);
		Games.Leaderboards.submitScore(client.getApiClient(), leaderboardTime_3, medals[DialogView.BRONZE]);
	}

	private void submitIdolsLeaderboard() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting leaderboard idols bc not signed in");
			return;
		}
		// With fewer than three pending idols nothing is sent and they wait for a later call.
		if (idolsSinceSubmit < idolLeaderboardMinimum) {
			return;
		}
		Gdx.app.log("GoogleAchievementManager", "submitting increase in collected idols (leaderboard)");
		// The amount is captured before the reset, so the callback adds the right number to the
		// loaded all-time public score; the counter is cleared at once, without waiting for the
		// result.
		final int amount = idolsSinceSubmit;
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client.getApiClient(), leaderboardIdols,
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new IdolScoreCallback(this, amount));
		idolsSinceSubmit = 0;
	}

	/** submit the collected idols every 10 idols */
	private void submitIdolTotals() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting idol totals bc not signed in");
			return;
		}

		// One batch of 10 goes to both idol achievements per flush, e.g. 23 idols leave 13, and
		// the next flush leaves 3.
		if (idolTotal >= idolBatch) {
			Gdx.app.log("GoogleAchievementManager", "submitting increase in collected idols (achievement)");
			Games.Achievements.increment(client.getApiClient(), achievementIdol_10, idolBatch);
			Games.Achievements.increment(client.getApiClient(), achievementIdol_1, idolBatch);
			idolTotal = idolTotal - idolBatch;
		}
	}

	/** submit the block totals for all achievements */
	private void submitBlockTotals() {
		if (isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "cancel submitting block totals bc not signed in");
			return;
		}
		// The batch size grows with what was already sent: while the total is at most 10, batches
		// of 10; from 11 to 499, 50; then 100. Trace: total 0 with 12 smashed gives +2 steps each,
		// 2 left and total 10; the next batch is still 10 since 10 is not above 10, after which
		// the total is 20 and batches become 50 (+10 steps).
		if (totalSmashedBlocks <= 10) {
			blockTarget = 10;
		} else if (totalSmashedBlocks > 10 && totalSmashedBlocks < 500) {
			blockTarget = 50;
		} else {
			blockTarget = 100;
		}
		if (smashedBlocks >= blockTarget) {
			Gdx.app.log("GoogleAchievementManager", "submitting increase in smashed blocks");
			// All three achievements advance by a fifth of the batch, so each step stands for five
			// blocks.
			Games.Achievements.increment(client.getApiClient(), achievementSmashedBlocks_1, blockTarget / 5);
			Games.Achievements.increment(client.getApiClient(), achievementSmashedBlocks_2, blockTarget / 5);
			Games.Achievements.increment(client.getApiClient(), achievementSmashedBlocks_3, blockTarget / 5);
			smashedBlocks -= blockTarget;
			totalSmashedBlocks += blockTarget;
		}
	}
	// @formatter:on

	@Override
	public void signOut() {
		// Checked first so an already signed-out client is not asked to sign out again; signIn
		// below mirrors this.
		if (client.isSignedIn() == true) {
			Gdx.app.log("GoogleAchievementManager", "sign out");
			client.signOut();
		} else {
			Gdx.app.log("GoogleAchievementManager", "already signed out");
		}

	}

	@Override
	public void signIn() {
		if (client.isSignedIn() == false) {
			Gdx.app.log("GoogleAchievementManager", "sign in");
			client.signIn();
		} else {
			Gdx.app.log("GoogleAchievementManager", "already signed in");
		}
	}

	@Override
	public boolean isSignedIn() {
		return client.isSignedIn();
	}

	@Override
  public void setAutoSignIn(final boolean autoSignIn){
	  client.setAutoSignIn(autoSignIn);
  }

	@Override
	public boolean isServicesAvailable() {
		// Any result other than SUCCESS counts as unavailable, and the result code is logged.
		final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (result == ConnectionResult.SUCCESS) {
			Gdx.app.log("GoogleAchievementManager", "Google Play Services available");
			return true;
		} else {
			Gdx.app.log("GoogleAchievementManager", "Google Play Services unavailable " + result);
			return false;
		}
	}

	@Override
	public void connect() {
		client.connect(activity);
	}

	@Override
	public void disconnect() {
		client.disconnect();
	}

	@Override
	public void showAchievements() {
		if (isSignedIn()) {
			final Intent intent = Games.Achievements.getAchievementsIntent(client.getApiClient());
			// Request code 1 is used for both the achievements and the leaderboards screens.
			activity.startActivityForResult(intent, 1);
		} else {
			// When signed out, a sign-in attempt starts in place of the list; the player has to
			// open it again afterwards.
			client.signIn();

			// TODO bessere Msg

		}
	}

	@Override
	public void showLeaderboards() {
		if (isSignedIn()) {
			final Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(client.getApiClient());
			activity.startActivityForResult(intent, 1);
		} else {
			// As with achievements, a signed-out player gets a sign-in attempt instead of the
			// leaderboard screen.
			client.signIn();
		}

		// TODO bessere Msg
	}
}

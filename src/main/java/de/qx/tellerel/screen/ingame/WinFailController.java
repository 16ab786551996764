/*
 * Tracks one run of a level for the overlays. START_LEVEL resets it, and LEVEL_COMPLETED or
 * LEVEL_FAILED ends it. Until then, update compares the elapsed time from LevelStats with the
 * descriptor's medal times, warning shortly before each time and posting an event once it has
 * passed. The HUD, pause and result screens read its getters and call its actions, which close the
 * current overlay, post blackboard events and log navigation. setLevelDescriptor must come before
 * update, getMedal or the level getters, since all of them read the descriptor.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;

import de.tellerel.Callback;
import de.tellerel.Loadable;
import de.tellerel.Named;
import de.tellerel.PlatformServices;
import de.tellerel.TellerelGame;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.statistic.flurry.FlurryEvent;

import java.util.HashMap;
import java.util.Locale;

/**
 * Follows the outcome of a level: the time against the level's medal times, the end of the level
 * (won or failed) and the pause. The pause and result overlays read it and call its actions.
 */
public class WinFailController implements GameEventListener, Loadable {

	/**
	 * Levels of the game that may be skipped without a purchase.
	 */
	private static final int FREE_SKIPS = 3;

	/**
	 * Seconds before a medal time at which the clock warns.
	 */
	private static final float CLOCK_WARNING_TIME = 3f;

	private final TellerelGame game;
	private final Blackboard blackboard;
	private final LevelStats levelStats;
	private DialogView levelDescriptor;

	/**
	 * finished is set by either ending and stops the clock checks and pausing; failed is set only
	 * by a failure and drives the fade and the skip purchase.
	 */
	private boolean finished;
	private boolean failed;
	/**
	 * Rises by one per second after a failure and is capped at 1, so the fade lasts one second.
	 */
	private float blackWhite;
	/**
	 * The medal the running time still reaches (0 gold to 2 bronze, 3 none), and whether its
	 * clock warning was given.
	 */
	private int clockMedal;
	private boolean clockWarned;

	public WinFailController(TellerelGame game, Blackboard blackboard, LevelStats levelStats) {
		this.game = game;
		this.blackboard = blackboard;
		this.levelStats = levelStats;
	}

	public void setLevelDescriptor(DialogView levelDescriptor) {
		this.levelDescriptor = levelDescriptor;
	}

	@Override
	public void start() {
		finished = false;
		failed = false;
		blackWhite = 0;
		// Medal 0 is the descriptor's first time, so the clock starts by watching that one.
		clockMedal = 0;
		clockWarned = false;
	}

	@Override
	public void update(float delta) {
		// a failed level fades to black and white
		if (failed) {
			blackWhite = Math.min(1, blackWhite + delta);
		}
		if (finished) {
			// After the end the clock stays quiet, while the fade above keeps running.
			return;
		}
		Array<Float> times = levelDescriptor.getTimes();
		// Once every time has passed, clockMedal equals the count and nothing more is posted.
		if (clockMedal < times.size) {
			// With times 30, 45 and 60: at 28 s elapsed, 2 s are left for medal 0, under the 3 s
			// limit, so CLOCK_WARNING with 0 is posted once. At 30.1 s, CLOCK_PASSED with 0
			// follows and the watch moves on to 45.
			float left = times.get(clockMedal) - levelStats.getElapsed();
			if (left < 0) {
				blackboard.postEvent(EventType.CLOCK_PASSED).setValue(clockMedal);
				// Only one medal advances per frame, so several passed times are posted on
				// consecutive frames.
				clockMedal++;
				// The next medal gets its own warning.
				clockWarned = false;
			} else if (left < CLOCK_WARNING_TIME && !clockWarned) {
				blackboard.postEvent(EventType.CLOCK_WARNING).setValue(clockMedal);
				clockWarned = true;
			}
		}
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
		// no assets
	}

	@Override
	public void dispose() {
		// do nothing
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		if (EventType.START_LEVEL.equals(event.getType())) {
			start();
		} else if (EventType.LEVEL_COMPLETED.equals(event.getType())) {
			finished = true;
			blackboard.postEvent(EventType.SUBMIT_IDOLS);
		} else if (EventType.LEVEL_FAILED.equals(event.getType())) {
			finished = true;
			failed = true;
			blackboard.postEvent(EventType.SUBMIT_IDOLS);
		} else if (EventType.PAUSE.equals(event.getType())) {
			// A PauseScreen opens only when the screen manager shows no other screen, and it gets
			// this controller for its buttons.
			if (game.getScreenManager().getCurrentScreen() == null) {
				game.getScreenManager().setCurrentScreen(new PauseScreen(game, this));
			}
		} else if (EventType.PURCHASE_SUCCESSFUL.equals(event.getType())) {
			// a bought skip skips the level that has just failed
			if (failed && "skip_level".equals(event.getData())) {
				skipLevel();
			}
		}
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}

	boolean isFinished() {
		return finished;
	}

	/**
	 * A won level that is started again is replayed.
	 */
	boolean isWon() {
		return finished && !failed;
	}

	/**
	 * How far the level is shown in black and white, 0 to 1.
	 */
	float getBlackWhite() {
		return blackWhite;
	}

	/**
	 * The time medal of this run: {@link DialogView#GOLD}, {@link DialogView#SILVER},
	 * {@link DialogView#BRONZE} or {@link DialogView#NONE}.
	 */
	int getMedal() {
		Array<Float> times = levelDescriptor.getTimes();
		for (int i = 0; i < times.size; i++) {
			// Returns the index of the first time not exceeded: with times 30, 45 and 60 and 40 s
			// elapsed, the result is 1. An equal time counts as reached here, while update passes
			// a time only when the elapsed time is strictly above it.
			if (levelStats.getElapsed() <= times.get(i)) {
				return i;
			}
		}
		return DialogView.NONE;
	}

	int getStarCount() {
		return levelStats.getStars();
	}

	boolean isNewBest() {
		return levelStats.isNewBest();
	}

	int getCollectedIdols() {
		return levelStats.getIdolsCollected();
	}

	int getTotalIdols() {
		return levelStats.getTotalIdols();
	}

	String getTimeText() {
		return formatTime(levelStats.getElapsed());
	}

	String getBestTimeText() {
		return formatTime(levelStats.getBestTime());
	}

	String getLevelName() {
		return levelDescriptor.getName();
	}

	/**
	 * There is a next level when this one is not the last of its stage.
	 */
	boolean hasNextLevel() {
		return getNextLevel() != null;
	}

	/**
	 * A level that is not completed yet may be skipped.
	 */
	boolean canSkip() {
		return !levelDescriptor.isCompleted();
	}

	int getSkipsLeft() {
		// Counts free skips for the whole game: after 1 skipped level, 2 are left; max keeps the
		// result at 0 once more than three are skipped.
		return Math.max(0, FREE_SKIPS - game.getStageManager().getSkippedLevels());
	}

	/**
	 * Shows the pause overlay, unless the level is over or another overlay is shown.
	 */
	void pause() {
		if (!finished && game.getScreenManager().getCurrentScreen() == null) {
			blackboard.postEvent(EventType.PAUSE);
		}
	}

	void resume() {
		// The overlay is closed before RESUME is posted, because LevelEventListener unpauses only
		// when no screen is current.
		game.getScreenManager().disposeCurrent();
		blackboard.postEvent(EventType.RESUME);
	}

	/**
	 * Plays the won level again.
	 */
	void rewind() {
		game.getScreenManager().disposeCurrent();
		blackboard.postEvent(EventType.LEVEL_REPLAY);
		// The interstitial call gets RESTART_LEVEL as its argument; this method posts no
		// RESTART_LEVEL itself.
		game.getAdManager().showInterstitial(EventType.RESTART_LEVEL);
	}

	/**
	 * Tries the failed level again.
	 */
	void retry() {
		game.getScreenManager().disposeCurrent();
		game.getAdManager().showInterstitial(EventType.RESTART_LEVEL);
	}

	void backToMap() {
		// The logged navigation tells a failed run from a won one, and either way the run ends
		// with LEAVE_LEVEL.
		navigate(failed ? FlurryEvent.NAV_LEVEL_FAIL_BACK : FlurryEvent.NAV_LEVEL_WIN_BACK);
		blackboard.postEvent(EventType.LEAVE_LEVEL);
	}

	void nextLevel() {
		// The next level is found by its position in the stage's descriptor list, before the
		// overlay is disposed.
		DialogView next = getNextLevel();
		navigate(FlurryEvent.NAV_LEVEL_WIN_FORWARD);
		game.getScreenManager().disposeCurrent();
		game.getScreenManager().showLevel(next);
	}

	/**
	 * Marks the level skipped, saves it and returns to the map.
	 */
	void skipLevel() {
		game.getStageManager().updateLevelDescriptor(levelDescriptor, 0, 0, DialogView.NONE, true);
		// The stage manager's descriptor is updated first and then written to the save state, so
		// the save includes the skip.
		game.getSavegameManager().updateSaveState(levelDescriptor);
		navigate(FlurryEvent.NAV_LEVEL_SKIP);
		blackboard.postEvent(EventType.LEAVE_LEVEL);
	}

	/**
	 * Starts the purchase of a skip; {@link EventType#PURCHASE_SUCCESSFUL} then skips the level.
	 */
	void buySkip() {
		PlatformServices services = game.getPlatformServices();
		// Without platform services no purchase starts; a bought skip returns as
		// PURCHASE_SUCCESSFUL with data skip_level and counts only while the run is failed.
		if (services != null) {
			services.showMessage("skip_level");
		}
	}

	void openLeaderboard() {
		navigate(FlurryEvent.NAV_LEADERBOARDS);
		game.getAchievementService().showLeaderboards();
	}

	/**
	 * Shares a screenshot of the result.
	 */
	void openFacebook() {
		Named screenshotTaker = game.getScreenshotTaker();
		Callback shareManager = game.getShareManager();
		// Sharing needs both the screenshot taker and the share manager; if either is missing,
		// nothing is logged or shared.
		if (screenshotTaker != null && shareManager != null) {
			navigate(FlurryEvent.NAV_FACEBOOK_SHARE);
			shareManager.sharePhoto(screenshotTaker.takeScreenshot());
		}
	}

	/**
	 * A tap that leads away from the overlay: the select sound and its navigation event.
	 */
	private void navigate(String flurryEvent) {
		blackboard.postEvent(EventType.MENU_SELECT);
		// The event is logged with an empty parameter map.
		game.getAdManager().getFlurryFacade().logEvent(flurryEvent, new HashMap<String, String>());
	}

	private DialogView getNextLevel() {
		Array<DialogView> levels = game.getStageManager().getLevelDescriptors();
		int index = levels.indexOf(levelDescriptor, true);
		// Searches the stage's descriptor list by identity; a level missing from the list, or the
		// last one, has no next level.
		return index >= 0 && index + 1 < levels.size ? levels.get(index + 1) : null;
	}

	private static String formatTime(float seconds) {
		// Locale.US fixes the decimal point on every device, so 7.5 s shows as 7.50.
		return String.format(Locale.US, "%.2f", seconds);
	}
}

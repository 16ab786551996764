/*
 * Pairs a level's stage descriptor with its save state and forwards each read to one or the other.
 * setSkipped writes through to the save state object. tries and testMode live only in this object
 * and are not part of the save state.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import de.qx.tellerel.savegame.SaveState;
import de.qx.tellerel.stage.StageLevel;

/**
 * A level as the game shows and plays it: the level's descriptor from the stage data together
 * with its saved state (best time, stars, medal, skipped flag).
 */
public class DialogView {

	/** Medal indices, also the indices of a level's medal times and of medal counts. */
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	public static final int BRONZE = 2;
	/** No medal reached. */
	public static final int NONE = -1;

	private final StageLevel level;
	private final SaveState saveState;
	private final String label;
	private boolean testMode;
	/**
	 * Starts at 0 for each new DialogView and is raised only by incrementTries.
	 */
	private int tries;

	/**
	 * @param level
	 *            the level's descriptor
	 * @param saveState
	 *            the level's saved state, a new one for a level never played
	 * @param label
	 *            short text naming the level on the map
	 */
	public DialogView(StageLevel level, SaveState saveState, String label) {
		this.level = level;
		// The save state is held by reference, so results written through it show up in every
		// holder of the same object.
		this.saveState = saveState;
		this.label = label;
	}

	public StageLevel getStageLevel() {
		return level;
	}

	public SaveState getSaveState() {
		return saveState;
	}

	/** The id the level's save state is stored under. */
	public String getLevelId() {
		// Returns the same value as getUuid; both read the descriptor's uuid.
		return level.getUuid();
	}

	public String getUuid() {
		return level.getUuid();
	}

	public String getName() {
		return level.getName();
	}

	/** The level file this level is built from. */
	public String getLevelName() {
		return level.getLevel();
	}

	public String getLabel() {
		return label;
	}

	public String getTileSet() {
		return level.getTileSet();
	}

	/** The medal times in seconds, indexed by GOLD, SILVER and BRONZE. */
	public Array<Float> getTimes() {
		return level.getTimes();
	}

	/** The marker position on the map. */
	public Vector2 getPosition() {
		return level.getPosition();
	}

	/** The best time in seconds; zero or less when the level was never won. */
	public float getBestTime() {
		return saveState.getBestTime();
	}

	public int getStars() {
		return saveState.getStars();
	}

	/** GOLD, SILVER, BRONZE or NONE. */
	public int getBestMedal() {
		return saveState.getBestMedal();
	}

	public boolean isSkipped() {
		return saveState.isSkipped();
	}

	public void setSkipped(boolean skipped) {
		saveState.setSkipped(skipped);
	}

	/** A level counts as completed once it was won or skipped. */
	public boolean isCompleted() {
		// Either condition is enough: a skipped level with best time 0 counts as completed, and so
		// does a won level with time 12.5.
		return saveState.getBestTime() > 0 || saveState.isSkipped();
	}

	/** Attempts at this level since the game started. */
	public int getTries() {
		return tries;
	}

	public void incrementTries() {
		tries++;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}

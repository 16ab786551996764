package de.qx.tellerel.savegame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import de.qx.tellerel.screen.game.DialogView;

import java.util.Date;

/**
 * Save and read game related variables like the options, the save states of
 * levels and stages and the state of the introduction.
 * 
 */
public class SavegameManager {

	/**
	 * Tag passed to every log call of this class.
	 */
	public static final String TAG = "SavegameManager";

	private static final String STAGES = "stages";
	/**
	 * Level save states are stored under this prefix plus the level id, e.g. id "3" is stored
	 * under key "lvl3".
	 */
	private static final String LEVEL_PREFIX = "lvl";
	private static final String OPTIONS = "options";
	private static final String INTRODUCTION = "introduction";

	private final Json json;
	private Preferences preferences;
	/**
	 * Filled on the first load call and reused afterwards, so saveOptions writes back the same
	 * instance callers changed.
	 */
	private Options options;

	private Settings settings;
	private StageStates stageStates;
	private IntroductionState introductionState;

	public SavegameManager() {
		json = new Json();
		// Output type json writes standard JSON, so the stored strings can be read back as plain
		// JSON.
		json.setOutputType(OutputType.json);
		preferences = Gdx.app.getPreferences("de.qx.tellerel.settings");
	}

	/**
	 * Save the first start and the last start date as well as increase the
	 * start count. Must be called on game start.
	 */
	public void saveStartTimes() {
		Gdx.app.log(TAG, "saving start date, current date & start count");
		// Ensures options is non-null before it is read below.
		loadOptions();
		final long now = new Date().getTime();
		// A stored last start of 0 is taken to mean the game was never started.
		if (options.getLastStart() == 0) {
			// this is the first time this game is started..
			Gdx.app.log(TAG, "game has never been started before");
			options.setFirstStart(true);
			options.setFirstStartDate(now);
			// Reset so the increment below makes the first start count 1.
			options.setStartCount(0);
		}
		// always store the last start
		options.setLastStart(now);
		options.setStartCount(options.getStartCount() + 1);
		saveOptions();
	}

	/**
	 * Load and deserialize a save state for the given level.
	 * 
	 * @param id
	 *            name of the level the save state belongs to
	 * @return <code>SaveState</code> or null when the save state for this given
	 *         level was not found.
	 */
	public SaveState loadSaveStateForLevel(String id) {
		Gdx.app.log(TAG, "Loading savestate for lvl " + id);
		final String data = preferences.getString(LEVEL_PREFIX + id);
		SaveState state = null;
		if (data == null) {
			Gdx.app.debug(TAG, ".. -> no data found!");
		} else {
			state = json.fromJson(SaveState.class, data);
		}
		return state;
	}

	/**
	 * Serialize and save the given save state.
	 * 
	 * @param id
	 *            name/id of the level this saves state belongs to
	 * @param state
	 *            the save state to save
	 */
	public void saveSaveStateForLevel(String id, SaveState state) {
		Gdx.app.log(TAG, "Saving savestate for lvl " + id);
		String data = json.toJson(state, SaveState.class);
		preferences.putString(LEVEL_PREFIX + id, data);
		// Flushing writes the entry to persistent storage right away instead of only keeping it in
		// memory.
		preferences.flush();
	}

	/**
	 * Load the options/settings.
	 * 
	 * @return the options
	 */
	public Options loadOptions() {
		Gdx.app.log(TAG, "loading options");
		// Only the first call reads preferences; later calls return the cached object.
		if (options == null) {
			final String data = preferences.getString(OPTIONS);
			// An absent or empty entry yields default options instead of a parse.
			if (data == null || data.isEmpty()) {
				options = new Options();
				Gdx.app.debug(TAG, "options were empty, creating new ones!");
			} else {
				Gdx.app.debug(TAG, "options: " + data);
				options = json.fromJson(Options.class, data);
			}
		}
		return options;
	}

	/**
	 * Save the options/settings.
	 */
	public void saveOptions() {
		Gdx.app.log(TAG, "saving options");
		if (options == null) {
			Gdx.app.log(TAG, "could not save options, there are none!");
		} else {
			String data = json.toJson(options, Options.class);
			preferences.putString(OPTIONS, data);
			preferences.flush();
			Gdx.app.debug(TAG, "options: " + data);
		}
	}

	/**
	 * Load the state of the introduction.
	 */
	public IntroductionState loadIntroductionState() {
		Gdx.app.log(TAG, "loading introduction state");
		if (introductionState == null) {
			final String data = preferences.getString(INTRODUCTION);
			if (data == null || data.isEmpty()) {
				introductionState = new IntroductionState();
			} else {
				introductionState = json.fromJson(IntroductionState.class, data);
			}
		}
		return introductionState;
	}

	public void saveIntroductionState() {
		Gdx.app.log(TAG, "saving introduction state");
		if (introductionState == null) {
			Gdx.app.log(TAG, "could not save introduction state, there is none!");
		} else {
			String data = json.toJson(introductionState, IntroductionState.class);
			preferences.putString(INTRODUCTION, data);
			preferences.flush();
		}
	}

	/**
	 * Load the states of all stages.
	 */
	public StageStates loadStageStates() {
		Gdx.app.log(TAG, "loading stage states");
		if (stageStates == null) {
			final String data = preferences.getString(STAGES);
			if (data == null || data.isEmpty()) {
				stageStates = new StageStates();
			} else {
				stageStates = json.fromJson(StageStates.class, data);
			}
		}
		return stageStates;
	}

	/**
	 * Saves all stage states.
	 */
	public void saveStageStates() {
		Gdx.app.log(TAG, "Saving stages states");
		if (stageStates == null) {
			Gdx.app.log(TAG, "could not save stages states, there are none!");
		} else {
			String data = json.toJson(stageStates, StageStates.class);
			preferences.putString(STAGES, data);
			preferences.flush();
		}
	}

	/**
	 * Reads and loads settings from the game.conf.json file.
	 */
	public Settings loadSettings() {
		Gdx.app.log(TAG, "loading settings");
		if (settings == null) {
			// Read once from the internal file and cached; parse errors are not caught here.
			settings = json.fromJson(Settings.class, Gdx.files.internal("game.conf.json"));
		}
		return settings;
	}

	/**
	 * Updates the save state for the given dialog/level. Fetches the save state
	 * for this level, creates a new one if none is found, then updates values
	 * like medal, best time and stars and saves it again.
	 */
	public void updateSaveState(DialogView dialog) {
		// load saved state. if none is found, create a new one
		SaveState state = loadSaveStateForLevel(dialog.getLevelId());
		// A level that was never saved has no stored state, so start from defaults.
		if (state == null) {
			state = new SaveState();
		}
		// update the state
		state.updateBestTime(dialog.getBestTime());
		state.updateStars(dialog.getStars());
		state.updateBestMedal(dialog.getBestMedal());
		state.setSkipped(dialog.isSkipped());
		// Uses the same key as the load above, so this replaces the previous state.
		saveSaveStateForLevel(dialog.getLevelId(), state);
	}

}

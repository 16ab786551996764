/*
 * Builds a Stage for every StageId from its JSON file, with one DialogView per level that holds
 * that level's save state, and keeps track of the active stage. The getters answer for the active
 * stage. updateLevelDescriptor writes a finished level's result into its save state. It then
 * compares completeness, visible map segments and best medal before and after, and posts
 * blackboard events and analytics for each change. Map segment visibility is recomputed from level
 * completion whenever it is asked for.
 */
package de.qx.tellerel.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.savegame.SaveState;
import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.savegame.StageStates;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.stage.StageId;
import de.qx.tellerel.statistic.flurry.FlurryEvent;
import de.qx.tellerel.statistic.flurry.FlurryFacade;

/**
 * Loads the stages from their data files (stages/&lt;id&gt;.json) together with the saved state
 * of their levels, keeps the active stage and tells of the player's progress: stage
 * completeness, map segments found and medals won.
 */
public class StageManager {

	private static final String TAG = "StageManager";

	/** The events of each quarter of the first and the second stage reached. */
	private static final String[][] STAGE_COMPLETE = {
			{ FlurryEvent.STAGE_ONE_COMPLETE_25, FlurryEvent.STAGE_ONE_COMPLETE_50, FlurryEvent.STAGE_ONE_COMPLETE_75, FlurryEvent.STAGE_ONE_COMPLETE_100 },
			{ FlurryEvent.STAGE_TWO_COMPLETE_25, FlurryEvent.STAGE_TWO_COMPLETE_50, FlurryEvent.STAGE_TWO_COMPLETE_75, FlurryEvent.STAGE_TWO_COMPLETE_100 } };

	/** The data of one stage as its file holds it. */
	static class Stage {
		String name;
		String mapImage;
		Array<StageLevel> levels = new Array<StageLevel>();
		Array<MapSegment> mapSegments = new Array<MapSegment>();
		/**
		 * Transient, so Json leaves it alone. load fills it with one DialogView per level, in the
		 * same order as levels.
		 */
		transient Array<DialogView> descriptors = new Array<DialogView>();
	}

	private final SavegameManager savegameManager;
	private final Blackboard blackboard;
	private final FlurryFacade analytics;
	private final Json json = new Json();
	private final ObjectMap<StageId, Stage> stages = new ObjectMap<StageId, Stage>();
	private StageId activeStage;

	/** Counts the tries of each level started. */
	private final GameEventListener gameEventListener = new LevelTriesListener();

	public StageManager(SavegameManager savegameManager, Blackboard blackboard, FlurryFacade analytics) {
		this.savegameManager = savegameManager;
		this.blackboard = blackboard;
		this.analytics = analytics;
		// Fields in the stage files that Stage does not declare are skipped instead of making
		// fromJson fail.
		json.setIgnoreUnknownFields(true);
		load();
	}

	/**
	 * (Re)reads every stage and the saved state of its levels and restores the active stage.
	 */
	public void load() {
		Gdx.app.log(TAG, "loading stages");
		stages.clear();
		for (StageId id : StageId.values()) {
			Stage stage = json.fromJson(Stage.class, Gdx.files.internal("stages/" + id.getId() + ".json"));
			for (int i = 0; i < stage.levels.size; i++) {
				StageLevel level = stage.levels.get(i);
				// A level with no saved state gets a fresh SaveState, so every descriptor has one
				// to update.
				SaveState state = savegameManager.loadSaveStateForLevel(level.getUuid());
				// The label is the 1-based position in the stage: the third level in the file gets
				// "3".
				stage.descriptors.add(new DialogView(level, state == null ? new SaveState() : state, Integer.toString(i + 1)));
			}
			updateMapSegments(stage);
			stages.put(id, stage);
		}
		String saved = savegameManager.loadStageStates().getActiveStage();
		// FIRST is the fallback: when the saved id is null or names no stage, the loop matches
		// nothing and the introduction stays active.
		activeStage = StageId.FIRST;
		for (StageId id : StageId.values()) {
			if (id.getId().equals(saved)) {
				activeStage = id;
			}
		}
	}

	public void setActiveStage(StageId stageId) {
		activeStage = stageId;
		// The choice is written back at once, so the next load restores it.
		StageStates states = savegameManager.loadStageStates();
		states.setActiveStage(stageId.getId());
		savegameManager.saveStageStates();
	}

	public StageId getActiveStage() {
		return activeStage;
	}

	/** The levels of the active stage. */
	public Array<DialogView> getLevelDescriptors() {
		// Returns the stored array itself, so changes to it reach the manager's own state.
		return stages.get(activeStage).descriptors;
	}

	/** The levels of every stage that were skipped. */
	public int getSkippedLevels() {
		int skipped = 0;
		for (Stage stage : stages.values()) {
			for (DialogView descriptor : stage.descriptors) {
				if (descriptor.isSkipped()) {
					skipped++;
				}
			}
		}
		return skipped;
	}

	/** The map segments of the active stage. */
	public Array<MapSegment> getMapSegments() {
		Stage stage = stages.get(activeStage);
		// Visibility is recomputed before returning, so callers see segments of levels completed
		// since the last call.
		updateMapSegments(stage);
		return stage.mapSegments;
	}

	/** The file name (under img/) of the active stage's map. */
	public String getMapImage() {
		return stages.get(activeStage).mapImage;
	}

	public int getMaxMapSegments() {
		return stages.get(activeStage).mapSegments.size;
	}

	public int getCurrentMapSegments() {
		Stage stage = stages.get(activeStage);
		updateMapSegments(stage);
		return countVisibleSegments(stage);
	}

	/** The share of the active stage's levels completed, 0 to 1. */
	public float getStageCompleteness() {
		return getCompleteness(stages.get(activeStage));
	}

	/**
	 * Takes the result of a won level into its descriptor and tells of the progress this makes.
	 */
	public void updateLevelDescriptor(DialogView descriptor, float time, int stars, int medal) {
		updateLevelDescriptor(descriptor, time, stars, medal, false);
	}

	/**
	 * As above; a skipped level is marked so and its stage's progress follows the same way.
	 */
	public void updateLevelDescriptor(DialogView descriptor, float time, int stars, int medal, boolean skipped) {
		StageId stageId = findStage(descriptor);
		Stage stage = stageId == null ? null : stages.get(stageId);
		// Progress is measured before the save state changes so that the differences can be
		// detected below. A descriptor that belongs to no stage gives a null stage; for it only
		// the save state and the record and stars events follow.
		float completenessBefore = stage == null ? 0 : getCompleteness(stage);
		int segmentsBefore = stage == null ? 0 : countVisibleSegments(stage);
		int medalBefore = descriptor.getBestMedal();
		// A record needs an earlier best time above 0: with a best of 42.5 a time of 40.1 counts,
		// while a first win, whose best is still 0, never does.
		boolean record = descriptor.getBestTime() > 0 && time < descriptor.getBestTime();

		SaveState state = descriptor.getSaveState();
		state.updateBestTime(time);
		state.updateStars(stars);
		state.updateBestMedal(medal);
		if (skipped) {
			state.setSkipped(true);
		}

		blackboard.postEvent(EventType.LEVEL_RECORD).setValue(record ? 1 : 0);
		blackboard.postEvent(EventType.LEVEL_STARS).setValue(stars);

		if (stage == null) {
			return;
		}
		// Visibility must be recomputed after the save state changed, or the segment count below
		// would still be the old one.
		updateMapSegments(stage);
		float completeness = getCompleteness(stage);
		// Posted only when the share changed: in a stage of 8 levels a first completion moves it
		// from 0.375 to 0.5, and a repeated win leaves it as it was.
		if (completeness != completenessBefore) {
			GameEvent event = blackboard.postEvent(EventType.STAGE_PROGRESS);
			event.setData(stageId);
			event.setFloatValue(completeness);
			logProgress(stageId, completenessBefore, completeness);
		}
		int segments = countVisibleSegments(stage);
		// MAP_COMPLETED fires only on the update that reveals the last segment, not on later wins
		// in a finished stage.
		if (segments != segmentsBefore && segments == stage.mapSegments.size) {
			blackboard.postEvent(EventType.MAP_COMPLETED).setData(stageId);
		}
		if (descriptor.getBestMedal() != medalBefore) {
			blackboard.postEvent(EventType.MEDALS_CHANGED).setData(countMedals());
		}
	}

	public GameEventListener getGameEventListener() {
		return gameEventListener;
	}

	private StageId findStage(DialogView descriptor) {
		for (ObjectMap.Entry<StageId, Stage> entry : stages) {
			// Matches by identity, so only the descriptor instances made by load are found, never
			// an equal copy.
			if (entry.value.descriptors.contains(descriptor, true)) {
				return entry.key;
			}
		}
		return null;
	}

	/** A segment shows once the level it belongs to is completed. */
	private void updateMapSegments(Stage stage) {
		for (MapSegment segment : stage.mapSegments) {
			segment.setVisible(false);
			for (DialogView descriptor : stage.descriptors) {
				// A segment is visible if a completed level carries its uuid; a segment whose
				// level matches none stays hidden.
				if (descriptor.getLevelId().equals(segment.getLevel()) && descriptor.isCompleted()) {
					segment.setVisible(true);
				}
			}
		}
	}

	private int countVisibleSegments(Stage stage) {
		int count = 0;
		for (MapSegment segment : stage.mapSegments) {
			if (segment.isVisible()) {
				count++;
			}
		}
		return count;
	}

	private float getCompleteness(Stage stage) {
		// A stage with no levels counts as 0 instead of dividing by zero; otherwise 3 of 4 levels
		// completed gives 0.75.
		if (stage.descriptors.size == 0) {
			return 0;
		}
		int completed = 0;
		for (DialogView descriptor : stage.descriptors) {
			if (descriptor.isCompleted()) {
				completed++;
			}
		}
		return completed / (float) stage.descriptors.size;
	}

	/** The levels of all stages with a gold, silver and bronze medal. */
	private int[] countMedals() {
		int[] medals = new int[3];
		for (Stage stage : stages.values()) {
			for (DialogView descriptor : stage.descriptors) {
				// Negative medals count as none. Index 0 counts gold, 1 silver and 2 bronze.
				if (descriptor.getBestMedal() >= 0) {
					medals[descriptor.getBestMedal()]++;
				}
			}
		}
		return medals;
	}

	/** Logs each quarter of a stage reached (halves of the introduction). */
	private void logProgress(StageId stageId, float before, float after) {
		for (int goal = 25; goal <= 100; goal += 25) {
			// Each quarter is logged once, on the update that crosses it: going from 0.2 to 0.6
			// logs 25 and 50, and going from 0.5 to 0.6 logs nothing.
			if (before * 100 < goal && after * 100 >= goal) {
				if (StageId.INTRO.equals(stageId)) {
					// The introduction logs only at 50 and 100. sum is the number of its quarters
					// done, so after = 0.75 gives 3 and sets the first three flags.
					if (goal % 50 == 0) {
						int sum = (int) (after * 4);
						analytics.logEvent(goal == 50 ? FlurryEvent.INTRODUCTION_50 : FlurryEvent.INTRODUCTION_100, analytics.generateParametersIntroduction(sum >= 1, sum >= 2, sum >= 3, sum >= 4, sum));
					}
				} else {
					// Row 0 is for STAGE_01, row 1 for any other stage besides the introduction;
					// goal / 25 - 1 picks the column, so 75 maps to index 2.
					analytics.logEvent(STAGE_COMPLETE[StageId.STAGE_01.equals(stageId) ? 0 : 1][goal / 25 - 1], null);
				}
			}
		}
	}
}

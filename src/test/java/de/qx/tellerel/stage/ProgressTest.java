/*
 * Checks how level results become saved progress and stage state. start boots the app and records
 * only the progress events, each as the text "TYPE value floatValue" with an int array appended
 * when the event carries one. The tests feed results either by posting LEVEL_COMPLETED in a
 * running level or through update, which calls the stage manager directly and then flushes the
 * event queue. stages.load re-reads the saved state, so values checked after it prove they were
 * stored and not only kept in memory.
 */
package de.qx.tellerel.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.badlogic.gdx.utils.Array;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.savegame.SaveState;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/** The player's progress: results kept per level, stage completeness, map segments, medals. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;
	private StageManager stages;
	/**
	 * Formatted progress events collected by the listener from start.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void wonLevelIsSavedAndItsStageAndMapSegmentFollow() throws Exception {
		start();
		stages.setActiveStage(StageId.STAGE_01);
		game.getScreenManager().showLevel(stages.getLevelDescriptors().get(1));
		// The wait's result is not asserted; a level that never loads shows up later as a wrong
		// saved time.
		host.until(() -> game.getScreen() instanceof LevelScreen && ((BaseScreen) game.getScreen()).isAssetsLoaded());
		// Two seconds of play give the best time checked below, accepted between 1.9 and 2.5 s.
		host.run(2);
		game.getEventManager().postEvent(EventType.LEVEL_COMPLETED);
		host.run(1);

		SaveState saved = game.getSavegameManager().loadSaveStateForLevel("stage_one_02");
		assertTrue(saved.getBestTime() > 1.9f && saved.getBestTime() < 2.5f);
		assertEquals(DialogView.GOLD, saved.getBestMedal());
		assertEquals(stages.getLevelDescriptors().get(1).getStars(), saved.getStars());
		// 1 / 3f is joined to the text as a float, so it matches how the event's float value
		// prints.
		assertTrue(events.contains("STAGE_PROGRESS 0 " + 1 / 3f));
		stages.load();
		assertEquals(1 / 3f, stages.getStageCompleteness(), 0.001f);
		assertEquals(1, stages.getCurrentMapSegments());
		assertTrue(stages.getMapSegments().get(1).isVisible());
	}

	@Test
	public void betterResultsReplaceWorseOnesAndSkippedLevelsCount() throws Exception {
		start();
		stages.setActiveStage(StageId.STAGE_02);
		DialogView second = stages.getLevelDescriptors().get(1);
		second.setSkipped(true);
		// The skipped flag is saved on its own before the reload, so the reloaded stage must
		// report it.
		game.getSavegameManager().updateSaveState(second);
		stages.load();
		Array<DialogView> levels = stages.getLevelDescriptors();
		assertTrue(levels.get(1).isSkipped() && !levels.get(0).isCompleted());
		// One skipped level of the two gives 0.5, so a skipped level counts towards completeness.
		assertEquals(0.5f, stages.getStageCompleteness(), 0f);
		assertEquals(1, stages.getCurrentMapSegments());

		DialogView first = levels.get(0);
		assertEquals(Arrays.asList("LEVEL_RECORD 0 0.0", "LEVEL_STARS 2 0.0", "STAGE_PROGRESS 0 1.0", "MAP_COMPLETED 0 0.0",
				"MEDALS_CHANGED 0 0.0 [0, 1, 0]"), update(first, 30, 2, DialogView.SILVER));
		// The completeness milestones are reported to the analytics log as well; only its messages
		// containing "complete" are compared.
		assertEquals(Arrays.asList("event stage_1_complete_75", "event stage_1_complete_100"),
				ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).filter(msg -> msg.contains("complete")).toList());
		// A worse result still posts its record and star events, but the stored best values are
		// kept, as the next three checks show.
		assertEquals(Arrays.asList("LEVEL_RECORD 0 0.0", "LEVEL_STARS 1 0.0"), update(first, 40, 1, DialogView.BRONZE));
		assertEquals(30f, first.getBestTime(), 0f);
		assertEquals(2, first.getStars());
		assertEquals(DialogView.SILVER, first.getBestMedal());
		// A better time posts LEVEL_RECORD with value 1, and the medal counts move from silver to
		// gold.
		assertEquals(Arrays.asList("LEVEL_RECORD 1 0.0", "LEVEL_STARS 3 0.0", "MEDALS_CHANGED 0 0.0 [1, 0, 0]"),
				update(first, 20, 3, DialogView.GOLD));

		game.getSavegameManager().updateSaveState(first);
		stages.load();
		first = stages.getLevelDescriptors().get(0);
		assertEquals(20f, first.getBestTime(), 0f);
		assertEquals(3, first.getStars());
		assertEquals(DialogView.GOLD, first.getBestMedal());
		// Winning the level clears its skipped flag in the saved state.
		assertFalse(first.isSkipped());
	}

	/**
	 * Returns only the events of this one update: the list is cleared first, and events queued by
	 * updateLevelDescriptor are delivered by the update(0) call, not at once.
	 */
	private List<String> update(DialogView level, float time, int stars, int medal) {
		events.clear();
		stages.updateLevelDescriptor(level, time, stars, medal);
		game.getEventManager().update(0);
		// Copied so the next call's clear does not empty a result still being compared.
		return new ArrayList<String>(events);
	}

	private void start() {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		stages = game.getStageManager();
		game.getEventManager().addListener(new GameEventListener() {
			@Override
			public boolean handleEvent(GameEvent e) {
				// The regex keeps only progress events and ignores the rest of the game's traffic.
				if (e.getType().name().matches("LEVEL_RECORD|LEVEL_STARS|STAGE_PROGRESS|MAP_COMPLETED|MEDALS_CHANGED")) {
					events.add(e.getType() + " " + e.getValue() + " " + e.getFloatValue() + (e.getData() instanceof int[] ? " " + Arrays.toString((int[]) e.getData()) : ""));
				}
				return false;
			}

			@Override
			public boolean handleEvent(BillingEvent event) {
				return false;
			}
		});
	}
}

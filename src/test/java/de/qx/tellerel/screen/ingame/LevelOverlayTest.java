/*
 * Robolectric tests that start levels of the first stage directly through the screen manager,
 * raise win, fail or pause from outside, and then check the overlay the screen manager shows over
 * the level. shown() maps every visible label text and atlas region name on the input stages to
 * its actor, so overlay contents are asserted by text and region name. start registers an
 * EventRecorder that fills events for the whole test, so contains checks see every event since
 * start, not only those of the last step.
 */
package de.qx.tellerel.screen.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import c.a.a.j;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.MenuScreen;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.game.MapScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/** The overlays over a running level: pause, win, fail and the story scenes. */
@RunWith(RobolectricTestRunner.class)
public class LevelOverlayTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;
	/**
	 * Filled by the EventRecorder added in start and never cleared within a test.
	 */
	private final List<EventType> events = new ArrayList<EventType>();

	@Test
	public void pauseButtonPausesTheLevelAndATapResumesIt() throws Exception {
		LevelScreen level = startLevel(1);
		host.tap(shown().get("hud_pause"));
		overlay(PauseScreen.class);
		// Elapsed time must not change over a second of paused frames.
		float elapsed = level.levelStats.getElapsed();
		host.run(1);
		assertEquals(elapsed, level.levelStats.getElapsed(), 0f);
		assertTrue(events.contains(EventType.PAUSED));

		// A tap anywhere resumes: after one second of frames the overlay is gone and more than
		// half a second has been counted.
		host.tap(400, 300);
		host.run(1);
		assertNull(game.getScreenManager().getCurrentScreen());
		assertTrue(events.contains(EventType.RESUMED));
		assertTrue(level.levelStats.getElapsed() > elapsed + 0.5f);
	}

	@Test
	public void winOverlayShowsResultAndReplaysOrOpensTheNextLevel() throws Exception {
		LevelScreen level = startLevel(1);
		host.run(2);
		Vector2 landed = new Vector2();
		// Keeps the position of the medal landing event; the recorder's own list goes unused
		// because handleEvent is overridden.
		game.getEventManager().addListener(new EventRecorder(new ArrayList<EventType>()) {
			@Override
			public boolean handleEvent(GameEvent event) {
				if (event.getType() == EventType.MEDAL_LANDED) landed.set(event.getPosition());
				return false;
			}
		});
		// Managed texture count before the win overlay, compared once it closes.
		int textures = Texture.getNumManagedTextures();
		WinFailScreen2 win = finish(EventType.LEVEL_COMPLETED, WinFailScreen2.class);
		Map<String, Actor> shown = shown();
		String time = win.controller.getTimeText();
		// First win: the best label and the time text are shown, but no new record.
		assertTrue(shown.containsKey("best") && shown.containsKey(time) && !shown.containsKey("new record!"));
		Image medal = (Image) shown.get("time_medal_clock_gold_medium");
		// The event's position is the centre of the gold clock medal image, x + width / 2 and y +
		// height / 2.
		assertEquals(medal.getX() + medal.getImageWidth() / 2, landed.x, 0.01f); // the medal's centre
		assertEquals(medal.getY() + medal.getImageHeight() / 2, landed.y, 0.01f);
		// Exactly the first stars images are visible; with 2 stars, images 0 and 1 show and image
		// 2 does not.
		int stars = win.controller.getStarCount();
		for (int i = 0; i < 3; i++) {
			assertEquals(i < stars, win.starImages[i].isVisible());
		}
		// The shown time, parsed as a float, is stored as the best time within 0.01, with gold as
		// the best medal.
		assertEquals(Float.parseFloat(time), level.levelDescriptor.getBestTime(), 0.01f);
		assertEquals(DialogView.GOLD, level.levelDescriptor.getBestMedal());

		host.tap("RewindClickListener");
		host.run(1);
		assertNull(game.getScreenManager().getCurrentScreen());
		assertEquals(textures, Texture.getNumManagedTextures()); // the particle images are released
		assertTrue(events.contains(EventType.LEVEL_REPLAY) && events.contains(EventType.LEVEL_RESTART));
		assertTrue(HostDriver.logged("FlurryAgent", "event level_replay "));
		host.run(1);
		// The replay is won after one more second of play, so it must beat the stored time: "new
		// record!" appears and the best time drops.
		finish(EventType.LEVEL_COMPLETED, WinFailScreen2.class);
		assertTrue(shown().containsKey("new record!"));
		assertTrue(level.levelDescriptor.getBestTime() < Float.parseFloat(time));

		host.tap("NextLevelClickListener");
		LevelScreen next = await(LevelScreen.class);
		// The level after stage_one_02, index 1, is stage_one_03.
		assertEquals("stage_one_03", next.levelDescriptor.getLevelId());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_level_win_forward "));
		finish(EventType.LEVEL_COMPLETED, WinFailScreen2.class);
		// No next button is offered after winning stage_one_03; the back listener, named as on the
		// fail overlay, leads to the map.
		assertNull(HostDriver.find("NextLevelClickListener"));
		host.tap("LeftFailClickListener");
		await(MapScreen.class);
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_level_win_back "));
	}

	@Test
	public void winOverlaySharesTheResultAndOpensTheLeaderboards() throws Exception {
		startLevel(1);
		finish(EventType.LEVEL_COMPLETED, WinFailScreen2.class);
		ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
		host.tap("ShareClickListener");
		assertTrue(started.getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text=I%20just%20finished"));

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(host.activity.getPackageManager()).installPackage(facebook);
		host.tap("FacebookClickListener");
		Intent photo = started.getNextStartedActivity();
		assertEquals("com.facebook.katana", photo.getPackage());
		// With the Facebook app present, the result goes to it as one photo in the photos extra.
		assertEquals(1, photo.getParcelableArrayListExtra("photos").size());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_facebook_share "));

		host.tap("LeaderboardClickListener");
		host.run(1.5f);
		// The first leaderboard tap only signs in; the second starts the leaderboard activity.
		assertTrue(game.getAchievementService().isSignedIn());
		host.tap("LeaderboardClickListener");
		assertNotNull(started.getNextStartedActivity());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_leaderboards "));
	}

	@Test
	public void failOverlayRetriesGoesBackOrSkipsOnlyWhenPaid() throws Exception {
		LevelScreen level = startLevel(1);
		finish(EventType.LEVEL_FAILED, WinFailScreen.class);
		// Three free skips are left at first, shown by the socket region's name.
		assertTrue(shown().containsKey("FAIL") && shown().containsKey("skips_3_left_socket"));
		host.tap("RewindFailClickListener");
		host.run(1);
		assertNull(game.getScreenManager().getCurrentScreen());
		assertTrue(events.contains(EventType.LEVEL_RESTART));
		assertTrue(HostDriver.logged("FlurryAgent", "event level_restart "));
		// a free skip is used without a purchase
		finish(EventType.LEVEL_FAILED, WinFailScreen.class);
		host.tap("SkipClickListener");
		await(MapScreen.class);
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_level_skip ") && events.contains(EventType.MENU_SELECT));
		// The skip is set on the descriptor and saved for stage_one_02, the level at index 1.
		assertTrue(level.levelDescriptor.isSkipped());
		assertTrue(game.getSavegameManager().loadSaveStateForLevel("stage_one_02").isSkipped());
		assertTrue(events.contains(EventType.STAGE_PROGRESS));

		level = startLevel(2);
		finish(EventType.LEVEL_FAILED, WinFailScreen.class);
		// One free skip used, two left.
		assertTrue(shown().containsKey("skips_2_left_socket"));
		host.tap("LeftFailClickListener");
		await(MapScreen.class);
		assertFalse(level.levelDescriptor.isSkipped());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_level_fail_back "));

		// the free skips count over all stages; with none left the button offers the purchase
		game.getStageManager().setActiveStage(StageId.INTRO);
		// Marking two intro levels skipped uses up the rest: 3 - 1 - 2 = 0.
		game.getStageManager().getLevelDescriptors().get(0).setSkipped(true);
		game.getStageManager().getLevelDescriptors().get(1).setSkipped(true);
		level = startLevel(2);
		finish(EventType.LEVEL_FAILED, WinFailScreen.class);
		assertTrue(shown().containsKey("skips_0_left_socket"));
		host.tap("SkipClickListener");
		host.run(1);
		// Without a purchase the tap reports PURCHASE_FAILED and the level stays unskipped.
		assertTrue(events.contains(EventType.PURCHASE_FAILED));
		assertFalse(level.levelDescriptor.isSkipped());
		j.approveNextPurchase("skip_level");
		host.tap("SkipClickListener");
		// After j.approveNextPurchase for skip_level, the same tap skips the level and returns to
		// the map.
		await(MapScreen.class);
		assertTrue(level.levelDescriptor.isSkipped());
	}

	@Test
	public void backOnTheFirstFrameOfTheFirstLevelLeavesBeforeItsSceneThenTheSceneShowsEachLineUntilTapsEndIt() throws Exception {
		start();
		host.tap("PlayClickListener");
		assertTrue(host.until(() -> game.getScreen() instanceof LevelScreen && ((BaseScreen) game.getScreen()).isAssetsLoaded()));
		// BACK comes as soon as the level screen and its assets are ready, before its story scene
		// is shown.
		host.key(KeyEvent.KEYCODE_BACK);
		await(MapScreen.class);
		// Leaving that early leaves no overlay behind.
		assertNull(game.getScreenManager().getCurrentScreen());

		game.getScreenManager().showLevel(game.getStageManager().getLevelDescriptors().get(0));
		await(LevelScreen.class);
		// Opening the level again shows its scene as a LevelResultScreen overlay.
		overlay(LevelResultScreen.class);
		assertTrue(events.contains(EventType.SCENE_STARTED));
		String[] lines = { "Hello! I am rolled up and ready to go.", "Touch the left or right half of the screen to steer me.",
				"Break every block of your colour to finish the level!" };
		for (String line : lines) {
			assertTrue(line, shown().containsKey(line));
			// A tap in the middle, then half a second, moves on to the next line; after the third
			// tap no overlay is left.
			host.tap(400, 240);
			host.run(0.5f);
		}
		assertNull(game.getScreenManager().getCurrentScreen());
		assertTrue(events.contains(EventType.SCENE_FINISHED));
	}


	private void start() throws Exception {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		game.getEventManager().addListener(new EventRecorder(events));
		await(MenuScreen.class);
	}

	/** Starts a level of the first bought-free stage as its map marker does. */
	private LevelScreen startLevel(int index) throws Exception {
		// The game starts once per test; later calls reuse it, so stage and level state carry over
		// between steps.
		if (game == null) {
			start();
		}
		game.getStageManager().setActiveStage(StageId.STAGE_01);
		// The index counts from 0 in the descriptors of STAGE_01, so 1 is stage_one_02.
		game.getScreenManager().showLevel(game.getStageManager().getLevelDescriptors().get(index));
		return await(LevelScreen.class);
	}

	private <T extends BaseScreen> T finish(EventType type, Class<T> overlay) throws Exception {
		// The event goes straight to the event manager, as if the level had ended that way.
		game.getEventManager().postEvent(type);
		return overlay(overlay);
	}

	private <T> T await(Class<T> type) throws Exception {
		assertTrue("no " + type.getSimpleName(), host.until(() -> type.isInstance(game.getScreen()) && ((BaseScreen) game.getScreen()).isAssetsLoaded()));
		host.run(3);
		return type.cast(game.getScreen());
	}

	private <T> T overlay(Class<T> type) throws Exception {
		// Same as await, but for the overlay the screen manager holds instead of the game's
		// screen.
		assertTrue("no " + type.getSimpleName(), host.until(() -> type.isInstance(game.getScreenManager().getCurrentScreen()) && game.getScreenManager().getCurrentScreen().isAssetsLoaded()));
		host.run(3);
		return type.cast(game.getScreenManager().getCurrentScreen());
	}

	/** The visible texts and region names on the stages that take input, with their actors. */
	private Map<String, Actor> shown() {
		Map<String, Actor> shown = new LinkedHashMap<String, Actor>();
		for (Object each : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
			if (each instanceof Stage) {
				collect(((Stage) each).getRoot(), shown);
			}
		}
		return shown;
	}

	private void collect(Actor actor, Map<String, Actor> shown) {
		// An invisible actor hides its whole subtree, so nothing under it is collected.
		if (!actor.isVisible()) {
			return;
		}
		if (actor instanceof Label) {
			// The trimmed label text is the key; with duplicates, the first actor found keeps it.
			shown.putIfAbsent(((Label) actor).getText().toString().trim(), actor);
		}
		// Only images that draw an atlas region through a TextureRegionDrawable are keyed, by
		// region name; other drawables are skipped.
		if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof AtlasRegion) {
			shown.putIfAbsent(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name, actor);
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, shown);
			}
		}
	}
}

/*
 * Drives real levels inside an emulated Android host and checks the rules of play through the
 * game's posted events and its entity state. start boots the app and registers a recorder into the
 * shared events list. play or a tap on the menu's Play then opens a level, and levelLoaded waits
 * for its assets and fetches the entity engine by reflection. After that, touch teleports the
 * ball's physics body onto a level thing found by at, so one collision at a time can be provoked
 * and judged. Pixel positions map to world units by a factor of 0.02, so pixel (400, 400) is world
 * (8, 8).
 */
package de.qx.tellerel.screen.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Stage;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.PlayerComponent;
import de.qx.entity.system.EntitySystem;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.game.MapScreen;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/**
 * Playing a level: once from the menu's Play by touch and keys, then the rules of play on levels
 * built from their files as the map starts them: the ball is put on a thing of the level and the physics,
 * InteractionSystem and the level's listeners take it from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;
	private LevelScreen screen;
	private EntitySystem entities;
	/**
	 * Every event type posted since the last clear, in arrival order; touch clears it so each
	 * check sees only the latest contact.
	 */
	private final List<EventType> events = new ArrayList<>();

	private void start() throws Exception {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		// The recorder is registered before any screen is shown, so events from the very first
		// frames are kept as well.
		game.getEventManager().addListener(new EventRecorder(events));
		assertTrue(host.until(() -> HostDriver.find("PlayClickListener") != null));
		// One second lets the menu finish moving in, so later taps land on its buttons.
		host.run(1); // the menu slides in
	}

	private void levelLoaded() throws Exception {
		// The screen must be a LevelScreen with its assets loaded before its fields are read;
		// until returns false after its limit and the assertion fails instead of hanging.
		assertTrue(host.until(() -> game.getScreen() instanceof LevelScreen && ((LevelScreen) game.getScreen()).isAssetsLoaded()));
		screen = (LevelScreen) game.getScreen();
		// Read by reflection; field only sees fields declared on LevelScreen itself, so fields of
		// BaseScreen need their own lookup, as in the camera test.
		entities = (EntitySystem) field("entityEngine");
		// One frame lets the level post LEVEL_STARTED, which the next line requires.
		host.frames(1);
		assertTrue(events.contains(EventType.LEVEL_STARTED));
	}

	/**
	 * Reads a private field of the current screen; screen must already be set by levelLoaded, or
	 * null is passed as the target.
	 */
	private Object field(String name) throws Exception {
		Field field = LevelScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	/** Starts a level as its marker on the map does. */
	private void play(StageId stage, String levelId) throws Exception {
		start();
		game.getStageManager().setActiveStage(stage);
		for (DialogView level : game.getStageManager().getLevelDescriptors()) {
			// Every descriptor with that id is shown; with no match nothing opens and
			// levelLoaded's wait fails.
			if (level.getLevelId().equals(levelId)) game.getScreenManager().showLevel(level);
		}
		levelLoaded();
	}

	private Entity ball() {
		// Requiring a BOX body as well as PLAYER keeps the choice on the physical ball; after a
		// death a second PLAYER entity exists. This throws when no such entity is left.
		return entities.getEntities(ComponentType.PLAYER, ComponentType.BOX).get(0);
	}

	private PlayerComponent player() {
		return ball().getComponent(ComponentType.PLAYER);
	}

	/** The touchable thing of the level at the given pixel position, or null. */
	private Entity at(float x, float y) {
		for (Entity entity : entities.getEntities(ComponentType.BLOCK)) {
			// Pixel to world: (240, 160) becomes (4.8, 3.2), compared within 0.01 so the float
			// product still matches. The first matching block wins, and a destroyed block is no
			// longer found, which is how the tests see a smash.
			if (entity.getComponent(ComponentType.TRANSFORM).getPosition().epsilonEquals(x * 0.02f, y * 0.02f, 0.01f)) return entity;
		}
		return null;
	}

	/** Puts the ball on the thing at the given pixel position and plays a few frames. */
	private void touch(float x, float y) {
		Entity thing = at(x, y);
		assertTrue("something at " + x + "," + y, thing != null);
		// Cleared before the move so events of earlier frames cannot satisfy the caller's
		// assertions.
		events.clear();
		Body body = ball().getComponent(ComponentType.BOX).getBody();
		// Moving the body, rather than its transform component, lets the physics world report the
		// contact; angle 0 resets any spin.
		body.setTransform(thing.getComponent(ComponentType.TRANSFORM).getPosition(), 0f);
		// Three frames give the physics step, the contact listeners and the queued events time to
		// run.
		host.frames(3);
	}

	@Test
	public void playFromTheMenuSteerByTouchAndKeysTimerRunsPRestartsBackLeavesToTheMap() throws Exception {
		start();
		host.tap("PlayClickListener"); // first start: introduction_01
		levelLoaded();
		// At most six taps, stopping as soon as no overlay screen is current; the next assertion
		// fails if the scene is still open.
		for (int i = 0; i < 6 && game.getScreenManager().getCurrentScreen() != null; i++) {
			host.tap(400, 300); // through the level's opening scene
		}
		assertNull(game.getScreenManager().getCurrentScreen());
		float elapsed = screen.levelStats.getElapsed();
		// A touch at x 100 lies on the left of the screen and steers the ball left.
		host.touch(MotionEvent.ACTION_DOWN, 100, 400);
		host.frames(10);
		assertTrue(ball().getComponent(ComponentType.BOX).getBody().getLinearVelocity().x < 0);
		host.touch(MotionEvent.ACTION_UP, 100, 400);
		host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.frames(10);
		assertTrue(ball().getComponent(ComponentType.BOX).getBody().getLinearVelocity().x > 0);
		host.release(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.frames(1);
		// 10 + 10 + 1 frames have passed since elapsed was read, so the clock must have moved by
		// 21 frame lengths, with 0.05 s of slack.
		assertEquals(elapsed + 21 * HostDriver.FRAME, screen.levelStats.getElapsed(), 0.05f);

		events.clear();
		host.key(KeyEvent.KEYCODE_P);
		host.frames(1);
		assertTrue(events.contains(EventType.LEVEL_RESTART));
		assertFalse(events.contains(EventType.SCENE_FINISHED)); // no scene was shown
		assertEquals(1, screen.levelStats.getRestarts());
		// World (8, 1.6) is the start point, pixel (400, 80); a tolerance of 0.3 allows for a
		// frame of movement after the restart.
		assertTrue(ball().getComponent(ComponentType.TRANSFORM).getPosition().epsilonEquals(8f, 1.6f, 0.3f)); // back at the start

		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> game.getScreen() instanceof MapScreen));
	}

	@Test
	public void blockOfTheBallsColourOrIgnoringColourIsSmashedOtherColourBounces() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");
		// The ball starts with colour 0, so the first block matches it.
		assertEquals(0, player().getColor());

		touch(400, 400); // colour 0
		assertTrue(events.containsAll(List.of(EventType.BLOCK_SMASHED, EventType.BLOCK_DESTROYED)));
		assertFalse(events.contains(EventType.COLOR_COLLISION));
		// The smashed block is gone from the engine, not only hidden.
		assertNull(at(400, 400));

		touch(560, 160); // the colour block makes the ball colour 1
		touch(240, 400); // colour 3
		assertTrue(events.contains(EventType.COLOR_COLLISION));
		// A block of a different colour only bounces the ball and stays in place.
		assertFalse(events.contains(EventType.BLOCK_SMASHED));
		assertTrue(at(240, 400) != null);

		touch(680, 300); // colour 0, ignores colour
		assertTrue(events.contains(EventType.BLOCK_SMASHED));
		assertNull(at(680, 300));
	}

	@Test
	public void colourBlockGivesItsColourAndDirectionBlocksTurnTheBall() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");

		touch(240, 160); // colour block 3
		assertTrue(events.contains(EventType.BLOCK_COLOR));
		assertEquals(3, player().getColor());
		// The colour block stays after giving its colour, so it can be used again.
		assertTrue(at(240, 160) != null);
		touch(240, 400); // block of colour 3 now smashes
		assertTrue(events.contains(EventType.BLOCK_SMASHED));

		touch(80, 240); // horizontal
		assertTrue(events.contains(EventType.BLOCK_DIRECTION));
		assertFalse(player().isMovingVertically());
		Vector2 velocity = ball().getComponent(ComponentType.BOX).getBody().getLinearVelocity();
		// A horizontal direction block sets a horizontal speed of 3.5 with no vertical part; a
		// vertical block gives 5 upward or downward, as checked below.
		assertEquals(3.5f, Math.abs(velocity.x), 0.01f);
		assertEquals(0f, velocity.y, 0.01f);
		// While moving horizontally the touch steers across the direction of travel, here upward
		// because y 150 is in the upper half.
		host.touch(MotionEvent.ACTION_DOWN, 400, 150); // the upper half of the screen steers up
		host.frames(2);
		assertTrue(ball().getComponent(ComponentType.BOX).getBody().getLinearVelocity().y > 0);
		host.touch(MotionEvent.ACTION_UP, 400, 150);

		touch(720, 240); // vertical
		assertTrue(player().isMovingVertically());
		assertEquals(5f, Math.abs(ball().getComponent(ComponentType.BOX).getBody().getLinearVelocity().y), 0.01f);
	}

	@Test
	public void skullKillsTheBallWhichRespawnsWithTheClockRunningWhileLivesAreLeftThenTheLevelFails() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");
		assertEquals(2, player().getLives());

		touch(320, 280);
		assertTrue(events.containsAll(List.of(EventType.FATAL_HIT, EventType.DEATH)));
		// The hit takes the ball's health to 0 at once, but PLAYER_DIED and the respawn only
		// follow about a second later.
		assertEquals(0f, ball().getComponent(ComponentType.HEALTH).getHitPoints(), 0f);
		assertFalse(events.contains(EventType.PLAYER_DIED));
		host.run(1f);
		assertTrue(events.containsAll(List.of(EventType.PLAYER_DIED, EventType.RESPAWN)));
		assertEquals(1, player().getLives());
		assertEquals(1, screen.levelStats.getDeaths());
		assertEquals(1f, ball().getComponent(ComponentType.HEALTH).getHitPoints(), 0f);
		// The respawn puts the ball back at the start, within 0.2 world units.
		assertTrue(ball().getComponent(ComponentType.TRANSFORM).getPosition().epsilonEquals(8f, 1.6f, 0.2f));
		float elapsed = screen.levelStats.getElapsed();
		host.run(0.5f);
		// Half a second of play must add about half a second to the clock, showing the timer
		// resumed after the death.
		assertEquals(elapsed + 0.5f, screen.levelStats.getElapsed(), 0.1f); // the clock runs again

		touch(480, 280);
		// During the dying phase two PLAYER entities exist; ball still picks the one with a body.
		assertEquals(2, entities.getEntities(ComponentType.PLAYER).size()); // the ball and its rollup again
		host.run(1f);
		assertTrue(events.contains(EventType.PLAYER_DIED));
		assertFalse(events.contains(EventType.RESPAWN));
		assertEquals(0, player().getLives());
		// Two more frames let the failure with no lives left reach the level's listeners and open
		// the fail screen.
		host.frames(2);
		assertTrue(events.containsAll(List.of(EventType.LEVEL_FAILED, EventType.LEVEL_FAIL)));
		assertTrue(game.getScreenManager().getCurrentScreen() instanceof WinFailScreen);
	}

	@Test
	public void idolsAndStarsAreCollected() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");
		// The totals come from the level file before anything is collected.
		assertEquals(2, screen.levelStats.getTotalStars());
		assertEquals(0, screen.levelStats.getStars());
		// Held by LevelScreen as gameState; it counts idols separately from levelStats.
		WinFailController counts = (WinFailController) field("gameState"); // what the HUD and win overlay show
		assertEquals(0, counts.getCollectedIdols());
		assertEquals(1, counts.getTotalIdols());

		touch(680, 160);
		assertTrue(events.containsAll(List.of(EventType.IDOL_COLLISION, EventType.IDOL_COLLECTED)));
		assertNull(at(680, 160));
		assertEquals(1, counts.getCollectedIdols());

		touch(240, 300);
		assertTrue(events.contains(EventType.STAR_COLLECTED));
		assertNull(at(240, 300));
		assertEquals(1, screen.levelStats.getStarsCollected());
		// The star total goes from 0 to 2 after one star is collected, while the collected count
		// is 1; the second star raises it to 3.
		assertEquals(2, screen.levelStats.getStars());
		touch(560, 300);
		assertEquals(3, screen.levelStats.getStars());
	}

	@Test
	public void wallsAndSkullsShakeTheCameraRestartsAreAnnouncedAndTheIdolsReachTheLeaderboardAtTheEnd() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");
		// Signing in first lets the idol result reach the leaderboard log checked at the end.
		game.getAchievementService().signIn();
		Field stage = BaseScreen.class.getDeclaredField("worldStage");
		stage.setAccessible(true);
		Camera camera = ((Stage) stage.get(screen)).getCamera();
		// camera.position is changed in place, so a copy is needed; comparing against the live
		// vector would always be equal.
		Vector3 still = camera.position.cpy();
		touch(60, 20); // a wall
		assertTrue(events.contains(EventType.IMPACT));
		assertFalse(camera.position.equals(still));
		touch(320, 280); // a skull
		assertTrue(events.contains(EventType.HEAVY_IMPACT));
		// Only one hit is counted after a wall and a skull.
		assertEquals(1, screen.levelStats.getHits());

		// the idol comes back with each restart; three are sent to its leaderboard once the level ends
		for (int i = 0; i < 3; i++) {
			host.key(KeyEvent.KEYCODE_P);
			host.frames(1);
			assertTrue(events.contains(EventType.LEVEL_RESTARTED));
			// Each restart brings the idol back, so it is collected again three times.
			touch(680, 160);
		}
		assertEquals(0, screen.levelStats.getHits()); // a restart counts anew
		// World (-2, 4) is pixel (-100, 200), left of the level, which fails it and ends the level
		// so the idols are submitted.
		ball().getComponent(ComponentType.BOX).getBody().setTransform(-2f, 4f, 0f);
		host.frames(3);
		assertTrue(events.containsAll(List.of(EventType.LEVEL_FAILED, EventType.SUBMIT_IDOLS)));
		assertTrue(HostDriver.logged("Leaderboards", "leaderboard CgkI5beps9MfEAIQGQ score 3,"));
	}

	@Test
	public void leavingTheLevelBoundsFailsTheLevel() throws Exception {
		play(StageId.STAGE_02, "stage_two_02");
		events.clear();
		// Outside the level on the left, the same position used to end the level in the camera
		// test.
		ball().getComponent(ComponentType.BOX).getBody().setTransform(-2f, 4f, 0f);
		host.frames(3);
		assertTrue(events.containsAll(List.of(EventType.PLAYER_OFFSCREEN, EventType.LEVEL_FAILED, EventType.LEVEL_FAIL)));
		assertTrue(game.getScreenManager().getCurrentScreen() instanceof WinFailScreen);
	}

	@Test
	public void levelIsWonWhenNoBlockIsLeft() throws Exception {
		play(StageId.STAGE_01, "stage_one_03");
		// The level file holds four blocks, at pixel x 200, 600, 1000 and 1400 on row 360, which
		// is world x 4, 12, 20 and 28 at y 7.2.
		assertEquals(4, screen.levelStats.getTotalBlocks());
		touch(200, 360);
		touch(600, 360);
		touch(1000, 360);
		assertFalse(events.contains(EventType.LEVEL_COMPLETED));
		assertTrue(at(1400, 360) != null);
		touch(1400, 360);
		// The last smash needs two further frames before the win events and the win screen follow.
		host.frames(2);
		assertTrue(events.containsAll(List.of(EventType.LEVEL_COMPLETED, EventType.LEVEL_WIN, EventType.STARS_EARNED)));
		assertTrue(game.getScreenManager().getCurrentScreen() instanceof WinFailScreen2);
	}
}

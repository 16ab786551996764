/*
 * Robolectric tests that reach the stage selection overlay from the menu, then drive stage entries
 * and the map screen with taps, BACK, drags, zoom keys and a two-finger pinch. Entries are reached
 * by position: the second actor of the first input stage holds one group per stage, so reordering
 * those actors breaks these tests. await waits for a screen of the given type whose assets have
 * loaded, then runs 3 s more before returning it.
 */
package de.qx.tellerel.screen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.MenuScreen;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.qx.tellerel.screen.overlay.OverlayScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/** The stage selection and the stage map. */
@RunWith(RobolectricTestRunner.class)
public class StageMapTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;

	@Test
	public void stageSelectionOpensOpenStagesOffersTheBoughtOneAndGoesBack() throws Exception {
		start();
		Group stages = (Group) stage().getActors().get(1);
		Group bought = (Group) stages.getChild(2);
		// The second child of the third entry is visible and that of the second entry is not; the
		// test calls the third entry the bought one.
		assertTrue(bought.getChild(1).isVisible());
		assertFalse(((Group) stages.getChild(1)).getChild(1).isVisible());

		host.tap(bought);
		host.run(1);
		// Tapping the bought entry keeps the selection overlay and leaves the active stage at
		// FIRST.
		assertTrue(game.getScreen() instanceof OverlayScreen);
		assertTrue(bought.getChild(1).isVisible());
		assertEquals(StageId.FIRST, game.getStageManager().getActiveStage());

		host.tap(stages.getChild(1));
		await(MapScreen.class);
		assertEquals(StageId.STAGE_01, game.getStageManager().getActiveStage());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_map "));
		assertEquals("map_stage_one.png", ((MapScreen) game.getScreen()).world.getLevel().getImageName());
		host.key(KeyEvent.KEYCODE_BACK);
		await(OverlayScreen.class);
		// BACK on a map that is still loading leads back all the same
		host.tap(stages.getChild(1));
		host.until(() -> game.getScreen() instanceof MapScreen);
		// Checked as soon as the map screen appears, before its assets have loaded.
		assertFalse(((BaseScreen) game.getScreen()).isAssetsLoaded());
		host.key(KeyEvent.KEYCODE_BACK);
		await(OverlayScreen.class);
		host.tap(stages.getChild(1)); // the map left while loading makes way for a new one
		await(MapScreen.class);
		host.key(KeyEvent.KEYCODE_BACK);
		await(OverlayScreen.class);
		host.key(KeyEvent.KEYCODE_BACK);
		await(MenuScreen.class);
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_stageselection_back "));
	}


	@Test
	public void stageMapPansZoomsStartsALevelAndGoesBack() throws Exception {
		start();
		host.tap(((Group) stage().getActors().get(1)).getChild(0));
		MapScreen map = await(MapScreen.class);
		World world = map.world;
		float x = world.getCameraTarget().x;
		host.touch(MotionEvent.ACTION_DOWN, 400, 240);
		for (int i = 1; i <= 5; i++) {
			host.frame(HostDriver.FRAME);
			// The finger moves 20 px left each frame, 100 px in all; the camera target must end
			// further right than before.
			host.touch(MotionEvent.ACTION_MOVE, 400 - 20 * i, 240);
		}
		host.touch(MotionEvent.ACTION_UP, 300, 240);
		host.frames(2);
		assertTrue(world.getCameraTarget().x > x);

		host.press(KeyEvent.KEYCODE_PLUS);
		host.frames(10);
		host.release(KeyEvent.KEYCODE_PLUS);
		host.frames(1);
		// Ten frames of PLUS bring zoom under 1; after 120 frames of MINUS the test expects zoom
		// to rest at exactly 1.6.
		assertTrue(world.getZoom() < 1f);
		host.press(KeyEvent.KEYCODE_MINUS);
		host.frames(120);
		host.release(KeyEvent.KEYCODE_MINUS);
		host.frames(1);
		assertEquals(1.6f, world.getZoom(), 0.001f);
		// two fingers spread apart: the map zooms in
		pinch(MotionEvent.ACTION_DOWN, 380);
		// The pointer index sits above the action bits, so this is the second finger, id 1, going
		// down at 420.
		pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 380, 420);
		for (int i = 1; i <= 5; i++) {
			// Each move spreads the fingers 30 px apiece, so they go from 40 px apart to 340 px.
			pinch(MotionEvent.ACTION_MOVE, 380 - 30 * i, 420 + 30 * i);
		}
		pinch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 230, 570);
		pinch(MotionEvent.ACTION_UP, 230);
		assertTrue(world.getZoom() < 1f);

		host.tap("BackListener");
		await(OverlayScreen.class);
		host.tap(((Group) stage().getActors().get(1)).getChild(0));
		await(MapScreen.class);
		// The marker actor's first listener is kept so the level and try count it opened can be
		// read later.
		DialogClickListener marker = (DialogClickListener) HostDriver.find("DialogClickListener").getListeners().get(0);
		host.tap("DialogClickListener");
		await(LevelScreen.class);
		assertEquals("introduction_01", marker.dialogView.getLevelId());
		assertEquals(1, marker.dialogView.getTries());
	}

	private void start() throws Exception {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		await(MenuScreen.class);
		// Clears first start on the loaded options, so Play opens the stage selection instead of
		// the introduction level.
		game.getSavegameManager().loadOptions().setFirstStart(false);
		host.tap("PlayClickListener");
		await(OverlayScreen.class);
	}

	/** A touch event of one or two fingers at the given x on the middle line, then a frame. */
	private void pinch(int action, float... xs) {
		// Pointer ids follow array order, so xs[0] is always id 0; the event uses the current
		// uptime as both down and event time, is recycled after dispatch, and one frame follows.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 240;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		host.view().dispatchTouchEvent(event);
		event.recycle();
		host.frame(HostDriver.FRAME);
	}

	private Stage stage() {
		// Assumes the first processor of the input multiplexer is a Stage; the cast fails
		// otherwise.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0);
	}

	private <T> T await(Class<T> type) throws Exception {
		assertTrue("no " + type.getSimpleName(), host.until(() -> type.isInstance(game.getScreen()) && ((BaseScreen) game.getScreen()).isAssetsLoaded()));
		host.run(3);
		return type.cast(game.getScreen());
	}
}

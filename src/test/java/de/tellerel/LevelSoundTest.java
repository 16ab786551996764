/*
 * Opens the level at index 1 of stage 01 and checks, through private fields read by reflection,
 * which libGDX musics play and which volumes the Robolectric SoundPool shadow recorded. The checks
 * cover posted events, muted sound and the back key. Recorded plays are cleared before each step,
 * then frames run.
 */
package de.tellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import de.qx.tellerel.event.EventType;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.host.HostDriver;

/** Level music and ambient on level start, sounds of game events and taps. */
@RunWith(RobolectricTestRunner.class)
public class LevelSoundTest {

	private HostDriver<AndroidStarter> host;

	@Test
	public void levelBringsItsMusicAndAmbientAndEventsPlayTheirSounds() throws Exception {
		host = HostDriver.start(AndroidStarter.class);
		TellerelGame game = (TellerelGame) host.activity.getApplicationListener();
		SessionManager session = game.getSessionManager();
		// Gdx.audio keeps its SoundPool in a private field, and its shadow records every play with
		// its volumes.
		ShadowSoundPool pool = Shadow.extract(field(Gdx.audio, "soundPool"));
		host.run(1);
		assertTrue(session.menuMusic.isPlaying());

		game.getStageManager().setActiveStage(StageId.STAGE_01);
		game.getScreenManager().showLevel(game.getStageManager().getLevelDescriptors().get(1));
		// Packs load on another thread, so frames repeat until the level screen has its assets,
		// for a minute at most; a timeout shows up as a failed assert below.
		host.until(() -> game.getScreen() instanceof LevelScreen && ((BaseScreen) game.getScreen()).isAssetsLoaded());
		host.run(3);
		assertTrue(session.currentMusic.isPlaying());
		assertFalse(session.menuMusic.isPlaying());
		// level music, jungle ambient and the lava ambient of the mix
		assertEquals(3, playing());
		// At least one sound played while the level started; an empty list prints as [].
		assertFalse(volumes(pool).equals("[]"));

		pool.clearPlayed();
		game.getEventManager().postEvent(EventType.CLOCK_PASSED);
		game.getEventManager().postEvent(EventType.MENU_SLIDE);
		game.getEventManager().postEvent(EventType.CLOCK_PASSED);
		host.frames(1);
		// Three events handled in one frame leave two recorded plays.
		assertEquals("[0.55, 0.65]", volumes(pool));

		pool.clearPlayed();
		game.getSoundManager().setMuted(true);
		game.getEventManager().postEvent(EventType.LEVEL_WIN);
		host.frames(1);
		assertEquals("[]", volumes(pool));
		game.getSoundManager().setMuted(false);

		host.key(KeyEvent.KEYCODE_BACK);
		host.run(3);
		// The key press and release each draw a frame, then 180 more run; one play at full volume
		// is recorded.
		assertEquals("[1.0]", volumes(pool));
		assertTrue(session.menuMusic.isPlaying());
		assertEquals(1, playing());
	}

	private int playing() throws Exception {
		int count = 0;
		for (Object music : (List<?>) field(Gdx.audio, "musics")) {
			count += ((Music) music).isPlaying() ? 1 : 0;
		}
		return count;
	}

	/** The volumes of the sounds played, as the sound pool shadow recorded them. */
	private static String volumes(ShadowSoundPool pool) throws Exception {
		List<Float> volumes = new ArrayList<Float>();
		for (Object playback : (List<?>) field(pool, "playedSounds")) {
			volumes.add(((ShadowSoundPool.Playback) playback).leftVolume);
		}
		return volumes.toString();
	}

	/**
	 * Only fields declared by the owner's own class are found; a field of a superclass throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}

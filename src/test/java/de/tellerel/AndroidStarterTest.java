package de.tellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.utils.Json;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.screen.LoadingScreen;
import de.qx.tellerel.screen.MenuScreen;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.tellerel.host.HostDriver;

@RunWith(RobolectricTestRunner.class)
public class AndroidStarterTest {

	/** The starter as a launcher that hands it a "startup" extra. */
	public static class LevelStarter extends AndroidStarter {
		@Override
		public Intent getIntent() {
			return super.getIntent().putExtra("startup", "{level: \"levels/introduction_02.json\"}");
		}
	}

	private HostDriver<? extends AndroidStarter> host;
	private TellerelGame game;

	private void start(Class<? extends AndroidStarter> starter) {
		host = HostDriver.start(starter);
		game = (TellerelGame) host.activity.getApplicationListener();
	}

	private void waitForScreen(Class<?> type) {
		host.until(() -> type.isInstance(game.getScreen()));
		assertTrue(type.getSimpleName() + " expected, was " + game.getScreen(), type.isInstance(game.getScreen()));
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void loadingThenMenuWithMusicAndStoredOptions() {
		start(AndroidStarter.class);
		assertTrue(game.getScreen() instanceof LoadingScreen);
		waitForScreen(MenuScreen.class);
		assertTrue(game.getSessionManager().menuMusic.isPlaying());
		host.controller.pause().stop().destroy();

		prefs("de.qx.tellerel.settings").edit().putString("options", "{\"musicOn\":false,\"lastStart\":1}").commit();
		start(AndroidStarter.class);
		waitForScreen(MenuScreen.class);
		assertNull(game.getSessionManager().menuMusic);
		assertFalse(game.getSavegameManager().loadOptions().isFirstStart());
	}

	@Test
	public void startupExtraStartsItsLevel() throws Exception {
		start(LevelStarter.class);
		waitForScreen(LevelScreen.class);
		Field field = LevelScreen.class.getDeclaredField("levelDescriptor");
		field.setAccessible(true);
		DialogView level = (DialogView) field.get(game.getScreen());
		assertTrue(level.isTestMode());
		assertEquals("levels/introduction_02.json", level.getStageLevel().getLevel());
		host.until(() -> ((LevelScreen) game.getScreen()).isAssetsLoaded());
		assertTrue(((LevelScreen) game.getScreen()).isAssetsLoaded());
	}

	@Test
	public void rateDialogOnlyAfterDaysAndLaunches() {
		start(AndroidStarter.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		long day = 24L * 60 * 60 * 1000;
		prefs("rate_dialog").edit().putLong("launches", 20).putLong("first", System.currentTimeMillis() - 6 * day).commit();
		host.controller.pause().stop().restart().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		prefs("rate_dialog").edit().putLong("launches", 8).putLong("first", System.currentTimeMillis() - 8 * day).commit();
		host.controller.pause().stop().restart().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		host.controller.pause().stop().restart().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.activity.getString(R.string.rate_message), shadowOf(dialog).getMessage().toString());
		assertEquals(host.activity.getString(R.string.rate_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=de.tellerel", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void expirationCheckEndsThePastDate() throws Exception {
		start(AndroidStarter.class);
		Field settings = SavegameManager.class.getDeclaredField("settings");
		settings.setAccessible(true);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			settings.set(game.getSavegameManager(), new Json().fromJson(Settings.class, "{checkExpirationDate: true, expirationDate: \"2000.01.01\"}"));
			try {
				game.checkExpirationDate();
				fail("an expired game keeps running");
			} catch (SecurityException e) {
				assertEquals("exit 1", e.getMessage());
			}
		} finally {
			System.setSecurityManager(before);
		}
	}
}

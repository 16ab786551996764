/*
 * Checks the Android start-up: loading and menu screens with stored options, the rate dialog's
 * launch and day rules, and the checks that end the game. Each test starts the activity through
 * HostDriver and reads the game from it. The exit checks put in a SecurityManager that records
 * each System.exit status and throws, so the JVM keeps running, and put back the previous one in
 * finally.
 */
package de.tellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.screen.LoadingScreen;
import de.qx.tellerel.screen.MenuScreen;
import de.tellerel.host.HostDriver;

@RunWith(RobolectricTestRunner.class)
public class AndroidStarterTest {

	private HostDriver<? extends AndroidStarter> host;
	private TellerelGame game;

	private void start(Class<? extends AndroidStarter> starter) {
		host = HostDriver.start(starter);
		game = (TellerelGame) host.activity.getApplicationListener();
	}

	private void waitForScreen(Class<?> type) {
		// The wait's result is ignored, and the assertion names the expected and the actual
		// screen.
		host.until(() -> type.isInstance(game.getScreen()));
		assertTrue(type.getSimpleName() + " expected, was " + game.getScreen(), type.isInstance(game.getScreen()));
	}

	private static SharedPreferences prefs(String name) {
		// The app's private shared preferences in the emulated application, where the game keeps
		// options and the rate dialog's counts.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void loadingThenMenuWithMusicAndStoredOptions() {
		start(AndroidStarter.class);
		assertTrue(game.getScreen() instanceof LoadingScreen);
		waitForScreen(MenuScreen.class);
		assertTrue(game.getSessionManager().menuMusic.isPlaying());
		// The first activity is stopped and destroyed so the next start reads the options written
		// below.
		host.controller.pause().stop().destroy();

		// Stored options with music off and an earlier start, so the menu starts with no music and
		// this is not a first start.
		prefs("de.qx.tellerel.settings").edit().putString("options", "{\"musicOn\":false,\"lastStart\":1}").commit();
		start(AndroidStarter.class);
		waitForScreen(MenuScreen.class);
		assertNull(game.getSessionManager().menuMusic);
		assertFalse(game.getSavegameManager().loadOptions().isFirstStart());
	}

	/** A build server's reply with status 200. */
	private static class BuildReply implements Net.HttpResponse {
		/**
		 * Any reply text, given out as a string, bytes or stream; the bytes use the platform's
		 * default charset.
		 */
		private final String body;

		BuildReply(String body) {
			this.body = body;
		}

		public HttpStatus getStatus() {
			return new HttpStatus(HttpStatus.SC_OK);
		}

		public String getResultAsString() {
			return body;
		}

		public byte[] getResult() {
			return body.getBytes();
		}

		public InputStream getResultAsStream() {
			return new ByteArrayInputStream(getResult());
		}

		public String getHeader(String name) {
			return null;
		}

		public Map<String, List<String>> getHeaders() {
			return Map.of();
		}
	}

	@Test
	public void rateDialogOnlyAfterDaysAndLaunches() {
		start(AndroidStarter.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Milliseconds in one day.
		long day = 24L * 60 * 60 * 1000;
		// Many launches but only six days since the first: the dialog stays hidden.
		prefs("rate_dialog").edit().putLong("launches", 20).putLong("first", System.currentTimeMillis() - 6 * day).commit();
		host.controller.pause().stop().restart().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Eight days but only eight launches: still hidden; one more restart below is enough to
		// show it.
		prefs("rate_dialog").edit().putLong("launches", 8).putLong("first", System.currentTimeMillis() - 8 * day).commit();
		host.controller.pause().stop().restart().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		host.controller.pause().stop().restart().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.activity.getString(R.string.rate_message), shadowOf(dialog).getMessage().toString());
		assertEquals(host.activity.getString(R.string.rate_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button starts an activity that opens the game's store page.
		assertEquals("market://details?id=de.tellerel", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void startChecksEndAPastDateAndADeniedBuild() throws Exception {
		start(AndroidStarter.class);
		assertTrue(game.getSavegameManager().loadSettings().isCheckBuild());
		assertTrue(game.getSavegameManager().loadSettings().isCheckExpirationDate());
		Field settings = SavegameManager.class.getDeclaredField("settings");
		settings.setAccessible(true);
		SecurityManager before = System.getSecurityManager();
		List<Integer> exits = new ArrayList<>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Thrown so that System.exit returns to the caller instead of ending the JVM.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// An expiration date in the past with the check turned on.
			settings.set(game.getSavegameManager(), new Json().fromJson(Settings.class, "{checkExpirationDate: true, expirationDate: \"2000.01.01\"}"));
			try {
				game.checkExpirationDate();
				fail("an expired game keeps running");
			} catch (SecurityException e) {
				assertEquals("exit 1", e.getMessage());
			}
			// the listener swallows what System.exit throws here, so the attempt is read from the list
			BuildCheckListener build = new BuildCheckListener(game);
			build.handleHttpResponse(new BuildReply("{\"allowed\":true}"));
			// An allowed build adds no exit, so the list still holds only the expiration exit.
			assertEquals(List.of(1), exits);
			build.handleHttpResponse(new BuildReply("{\"allowed\":false}"));
			assertEquals(List.of(1, 1), exits);
		} finally {
			// Restored even if an assertion fails, so other tests run without the exit trap.
			System.setSecurityManager(before);
		}
	}
}

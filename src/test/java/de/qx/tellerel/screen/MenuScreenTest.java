/*
 * Robolectric tests that start the real game through HostDriver and drive its main menu by tapping
 * actors found by their listener class name, running seconds of frames and pressing keys. Results
 * are read from the game's current screen, from the "options" text saved in shared preferences,
 * from private fields by reflection, and from the activities Android was asked to start. Each test
 * begins with startMenu, so screens and fields are read only once the play button exists and the
 * panel has settled.
 */
package de.qx.tellerel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import c.a.a.j;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.qx.tellerel.screen.overlay.OverlayScreen;
import de.tellerel.AndroidStarter;
import de.tellerel.SessionManager;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;
	private MenuScreen menu;

	/** Starts the game and waits until the main panel has slid in. */
	private void startMenu() {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		host.until(() -> HostDriver.find("PlayClickListener") != null);
		host.run(1.6f);
		menu = (MenuScreen) game.getScreen();
	}

	private void waitForScreen(Class<?> type) {
		// host.until can give up, so the assertion afterwards fails with the expected type and the
		// screen actually found.
		host.until(() -> type.isInstance(game.getScreen()));
		assertTrue(type.getSimpleName() + " expected, was " + game.getScreen(), type.isInstance(game.getScreen()));
	}

	private String options() {
		// Reads the saved options as raw text, empty before the first save; tests search it for
		// "key":value pairs, which tells a key left out apart from a key holding a value.
		return RuntimeEnvironment.getApplication().getSharedPreferences("de.qx.tellerel.settings", Context.MODE_PRIVATE).getString("options", "");
	}

	private static Object field(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Reads a private field declared on exactly the given class, bypassing access checks;
		// getDeclaredField does not search superclasses.
		return field.get(owner);
	}

	private Intent nextBrowse() {
		// Takes the next activity started through the application rather than the activity, and
		// checks it is a view intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void playStartsIntroductionFirstThenStageSelection() throws Exception {
		startMenu();
		host.tap("PlayClickListener");
		waitForScreen(LevelScreen.class);
		// The first Play opens the first introduction level, and the saved options no longer claim
		// a first start.
		assertEquals("introduction_01", ((DialogView) field(LevelScreen.class, "levelDescriptor", game.getScreen())).getLevelId());
		assertFalse(options().contains("\"firstStart\":true"));
		// Ends the activity completely; the next startMenu starts a new one, and because the saved
		// options outlive it, the second Play opens the stage selection overlay instead.
		host.controller.pause().stop().destroy();

		startMenu();
		host.tap("PlayClickListener");
		waitForScreen(OverlayScreen.class);
	}

	@Test
	public void panelsOpenAndBackReturnsThenQuits() {
		startMenu();
		host.tap("OptionsClickListener");
		host.run(1.6f);
		assertNotNull(HostDriver.find("ToggleImageListener"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(1.6f);
		assertNull(HostDriver.find("ToggleImageListener"));
		// BACK on an open panel closes it and leaves the activity running.
		assertFalse(host.activity.isFinishing());

		host.tap("CreditsClickListener");
		host.run(1.6f);
		host.tap("CreditsBackListener");
		host.run(1.6f);
		assertNull(HostDriver.find("CreditsBackListener"));

		host.tap("AchievementsClickListener");
		Intent achievements = shadowOf(host.activity).getNextStartedActivity();
		assertNotNull("achievements shown", achievements);
		// Opening achievements signs in and starts an activity from the activity itself, not from
		// the application.
		assertTrue(game.getAchievementService().isSignedIn());

		host.key(KeyEvent.KEYCODE_BACK);
		// BACK on the main panel, with no panel open, finishes the activity.
		assertTrue(host.activity.isFinishing());
		// the host ends the finished activity as Android does, and the game is disposed on the way
		assertTrue(host.ended);
		assertTrue(host.activity.isDestroyed());
		assertTrue(ShadowLog.getLogsForTag("AndroidGraphics").stream().anyMatch(log -> log.msg.equals("destroyed")));
	}

	@Test
	public void optionTogglesAreSavedAndApplied() throws Exception {
		startMenu();
		host.tap("OptionsClickListener");
		host.run(1.6f);
		host.tap(menu.soundToggle);
		assertTrue(options().contains("\"soundOn\":false"));
		host.tap(menu.ambientToggle);
		assertTrue(options().contains("\"ambientOn\":false"));
		host.tap(menu.musicToggle);
		assertTrue(options().contains("\"musicOn\":false"));
		// The stop is checked only after 2.5 s of frames, while turning music back on shows as
		// playing right after the tap.
		host.run(2.5f);
		assertFalse(menuMusicPlaying());
		host.tap(menu.musicToggle);
		assertTrue(menuMusicPlaying());
		host.tap(menu.soundToggle);
		// Sound back on may be saved as true or by leaving the key out; either passes.
		assertTrue(options().contains("\"soundOn\":true") || !options().contains("soundOn"));

		// Each tap moves detail one step down and wraps from 0 to 2, and 0 is saved by leaving the
		// key out; loadOptions must agree with the saved text after every tap.
		int[] details = { 2, 1, 0, 2 };
		for (int detail : details) {
			host.tap(menu.detailToggle);
			assertEquals(detail, game.getSavegameManager().loadOptions().getDetail());
			assertTrue(options(), detail == 0 ? !options().contains("\"detail\"") : options().contains("\"detail\":" + detail));
		}
		// Vision steps up and wraps from 2 to 0, and 0 is likewise left out.
		int[] visions = { 1, 2, 0, 1 };
		for (int vision : visions) {
			host.tap(menu.visionToggle);
			assertTrue(options(), vision == 0 ? !options().contains("\"vision\"") : options().contains("\"vision\":" + vision));
		}

		host.key(KeyEvent.KEYCODE_BACK);
		host.run(1.6f);
		host.tap("PlayClickListener");
		waitForScreen(LevelScreen.class);
		LevelScreen level = (LevelScreen) game.getScreen();
		host.until(level::isAssetsLoaded);
		// The level must pick up the last values, detail 2 and vision 1: its private fields hold
		// them, the vision 1 pack file is loaded, and a plain region name resolves to its vision 1
		// variant.
		assertEquals(2, field(LevelScreen.class, "detail", level));
		assertEquals(1, field(LevelScreen.class, "visionMode", level));
		assertTrue(level.getAssets().isLoaded("tiles/rollup_vision_1.tiles"));
		assertEquals("crystal_red_vision_1", level.textures.findRegion("crystal_red").getName());
	}

	private boolean menuMusicPlaying() throws ReflectiveOperationException {
		// Reads the private menuMusic of the session manager and asks whether it is playing.
		return ((Music) field(SessionManager.class, "menuMusic", game.getSessionManager())).isPlaying();
	}

	@Test
	public void creditsOpenTheirLinks() {
		startMenu();
		host.tap("CreditsClickListener");
		host.run(1.6f);
		host.tap("OpenProjectLinkListener");
		assertEquals("https://twitter.com/examplestudio", nextBrowse().getDataString());
		host.tap("CreditLinkListener");
		assertEquals("http://www.audio-credits.example/", nextBrowse().getDataString());
		host.tap("CreditProfileListener");
		assertEquals("https://twitter.com/credited_studio", nextBrowse().getDataString());
	}

	@Test
	public void socialButtons() {
		startMenu();
		host.tap("ShareButtonListener");
		// The share text arrives percent-encoded, a space as %20 and # as %23.
		assertTrue(nextBrowse().getDataString().startsWith("https://twitter.com/intent/tweet?text=Check%20out%20%23tellerel"));

		// the tap is handled on the GL thread, which has no message loop; what it posts runs a frame later
		Vector2 at = HostDriver.onScreen(HostDriver.find("FacebookClickListener"));
		host.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		host.touch(MotionEvent.ACTION_UP, at.x, at.y);
		host.frameOnGlThread();
		host.frameOnGlThread();
		// Without the Facebook app installed, a toast says so, a tracking event is logged, and the
		// page opens in the browser, started from the activity.
		assertEquals("Facebook App not found.", ShadowToast.getTextOfLatestToast());
		assertTrue(HostDriver.logged("FlurryAgent", "event nav_facebook "));
		Intent browser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("https://www.facebook.com/examplegame", browser.getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(host.activity.getPackageManager()).installPackage(facebook);
		host.tap("FacebookClickListener");
		// Once the package manager knows the package, the same tap sends an ACTION_SEND intent
		// aimed at that package instead.
		Intent dialog = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, dialog.getAction());
		assertEquals("com.facebook.katana", dialog.getPackage());

		host.tap("GooglePlayClickListener");
		host.run(1.5f);
		// The first tap signs in and shows a "logged in" status; after 3 s a second tap signs out
		// and shows "logged out".
		assertTrue(game.getAchievementService().isSignedIn());
		assertNotNull(status("logged in"));
		host.run(3);
		host.tap("GooglePlayClickListener");
		host.run(1.5f);
		assertFalse(game.getAchievementService().isSignedIn());
		assertNotNull(status("logged out"));
	}

	private Label status(String text) {
		// Looks only at Labels that are direct children of Tables at the top of the menu's UI
		// stage, and returns the first visible one with exactly that text, or null.
		for (Actor actor : menu.uiStage.getActors()) {
			if (actor instanceof Table) {
				for (Actor child : ((Table) actor).getChildren()) {
					if (child instanceof Label && child.isVisible() && text.contentEquals(((Label) child).getText())) return (Label) child;
				}
			}
		}
		return null;
	}

	@Test
	public void removeAdsStaysUnpaidUntilApproved() {
		startMenu();
		host.tap("RemoveAdsClickListener");
		host.frames(2);
		// Without an approved purchase the button stays, the option stays false, and the platform
		// services report offline.
		assertNotNull(HostDriver.find("RemoveAdsClickListener"));
		assertFalse(game.getSavegameManager().loadOptions().isRemoveAds());
		assertFalse(game.getPlatformServices().isOnline());

		j.approveNextPurchase("ad_removal");
		host.tap("RemoveAdsClickListener");
		host.frames(2);
		// This time the tap leaves the platform services online and saves removeAds as true.
		assertTrue(game.getPlatformServices().isOnline());
		assertTrue(game.getSavegameManager().loadOptions().isRemoveAds());
		assertTrue(options().contains("\"removeAds\":true"));
		// The button is checked on a new menu: showMenu, then a wait for a screen other than the
		// old one that has a play button, then one second more.
		game.getScreenManager().showMenu();
		host.until(() -> game.getScreen() != menu && HostDriver.find("PlayClickListener") != null);
		host.run(1);
		assertNull(HostDriver.find("RemoveAdsClickListener"));
	}
}

/*
 * Android activity that starts the libGDX game and lays out the game view with an ad frame at the
 * bottom. It wires billing, achievements, screenshots and sharing into the game. onCreate builds
 * the achievement service, billing manager and Facebook helper, and the later lifecycle callbacks
 * rely on all three. Those callbacks forward to Flurry analytics, the Facebook helper, the
 * achievement backend and billing. The bundled game.conf.json is parsed again wherever a setting
 * is needed.
 */
package de.tellerel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.facebook.AppEventsLogger;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.tjeannin.apprate.AppRate;

import de.qx.tellerel.google.GoogleClient;
import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.statistic.flurry.RealFlurryFacade;

public class AndroidStarter extends AndroidApplication {

	RealFlurryFacade flurryFacade;
	private AchievementService achievements;
	private GoogleClient googleAchievements;
	private AndroidBillingManager activityController;
	private FrameLayout adLayout;
	private UiLifecycleHelper facebookHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initializeForView comes before any Gdx.files use below, because it sets up the libGDX
		// statics that reading game.conf.json needs.
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		config.disableAudio = false;

		// Requests 8 bits for each of red, green, blue and alpha, so the drawing surface has
		// 32-bit colour.
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;

		AndroidPlatformServices platformServices = new AndroidPlatformServices(getApplicationContext());
		flurryFacade = new RealFlurryFacade(this);

		// The game first gets the plain platform services; they are replaced by the billing
		// manager once billing has been set up.
		final TestGame game = new TestGame(flurryFacade, new StartupSettings(), platformServices);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the title bar and status bar so the game fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		RelativeLayout layout = new RelativeLayout(this);

		View gameView = initializeForView(game, config);

		// Pins the ad frame to the bottom-right corner, full width and only as tall as its
		// content, on top of the game view.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		adLayout = new FrameLayout(getApplicationContext());
		// The Flurry facade places its bottom ads inside this frame.
		flurryFacade.setAdLayoutBottom(adLayout);

		layout.addView(gameView);
		layout.addView(adLayout, adParams);

		setContentView(layout);

		// Alle UI Komponenten in Verwaltung geben!
		game.setScreenshotTaker(new AndroidScreenshotTaker(this));

		// The billing manager keeps the game reference, and its setup runs before the game is
		// handed it as platform services.
		activityController = new AndroidBillingManager(this, game);
		activityController.setUpBilling();

		game.setPlatformServices(activityController);

		// achivements
		Json json = new Json(OutputType.json);
		Settings settings = json.fromJson(Settings.class, Gdx.files.internal("game.conf.json"));

		// Any backend value other than "google", null included, falls back to the no-op service,
		// because equals is called on the literal.
		if ("google".equals(settings.getAchievementsBackend())) {
			Gdx.app.log("AndroidStarter", "initializing google achievements backend");

			// Allows at most two automatic sign-in attempts and turns on debug logging before
			// setup registers the sign-in callback.
			googleAchievements = new GoogleClient(this, 1);
			googleAchievements.setMaxAutoSignInAttempts(2);
			googleAchievements.enableDebugLog(true);

			googleAchievements.setup(new AndroidSignInCallback(this, game));

			this.achievements = new GoogleAchievementManager(this, googleAchievements);
		} else {
			Gdx.app.log("AndroidStarter", "initializing default achievements backend");
			this.achievements = new NoOpAchievementService();
		}

		game.setAchievementService(achievements);

		// The helper gets a null callback, and onCreate must run before any other lifecycle call
		// is forwarded to it.
		facebookHelper = new UiLifecycleHelper(this, null);
		facebookHelper.onCreate(savedInstanceState);

		game.setShareManager(new FacebookManager(this, facebookHelper));
	}

	@Override
	protected void onStart() {
		super.onStart();
		final Json json = new Json(OutputType.json);
		Gdx.app.debug("AndroidStarter", "calling on start");

		// A Flurry session starts on every start and is ended in onStop, so the two stay paired.
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.onStartSession(this);

		flurryFacade.init();

		// A sign-in remembered from the last run forces auto sign-in; otherwise the config's
		// auto-login flag decides. Either way the flag is set before connect.
		Preferences settings = Gdx.app.getPreferences("de.qx.tellerel.settings");
		boolean loggedInLastTime = settings.getBoolean("lastTimeLoggedIn", false);
		if (loggedInLastTime) {
			Gdx.app.debug("AndroidStarter", "onStart: trying to auto login user bc she was logged in the last time");
			achievements.setAutoSignIn(true);
		} else {
			Settings configurations = json.fromJson(Settings.class, Gdx.files.internal("game.conf.json"));
			boolean autoLogin = configurations.isAchievementsBackendAutoLogin();
			Gdx.app.debug("AndroidStarter", "onStart: setting auto start to " + autoLogin);
			this.achievements.setAutoSignIn(autoLogin);
		}

		// try to sign in user
		this.achievements.connect();

		Settings configurations = json.fromJson(Settings.class, Gdx.files.internal("game.conf.json"));

		// The rate prompt is set up only when the in-app billing backend is "google". It appears
		// after at least 7 days and 10 launches, never after a crash. Its buttons have no
		// listeners of their own, so clicks go to RateDialogClickListener.
		if ("google".equals(configurations.getIabBackend())) {
			// rate dialg
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.icon_launcher)
					.setMessage(R.string.rate_message).setPositiveButton(R.string.rate_yes, null)
					.setNegativeButton(R.string.rate_no, null).setNeutralButton(R.string.rate_later, null);

			new AppRate(this).setShowIfAppHasCrashed(false).setMinDaysUntilPrompt(7L).setMinLaunchesUntilPrompt(10L)
					.setCustomDialog(builder).setOnClickListener(new RateDialogClickListener(this)).init();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Billing sees the result first, and super only gets it if billing did not handle it. The
		// Google client and the Facebook helper receive every result either way.
		if (!activityController.handleActivityResult(requestCode, responseCode, intent)) {
			super.onActivityResult(requestCode, responseCode, intent);
		}

		// only set up with the google achievements backend
		if (googleAchievements != null) {
			googleAchievements.onActivityResult(requestCode, responseCode, intent);
		}

		facebookHelper.onActivityResult(requestCode, responseCode, intent, new FacebookDialogCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gdx.app.debug("AndroidStarter", "calling on resume");
		AppEventsLogger.activateApp(this);
		facebookHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gdx.app.debug("AndroidStarter", "calling on pause");
		AppEventsLogger.deactivateApp(this);
		facebookHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Gdx.app.debug("AndroidStarter", "calling on stop");

		// Removes both ad spaces from the bottom frame before ending the Flurry session.
		FlurryAds.removeAd(this, "win fail screen bottom", adLayout);
		FlurryAds.removeAd(this, "intro full screen", adLayout);
		FlurryAgent.onEndSession(this);

		// disconnect achievements
		this.achievements.disconnect();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Gdx.app.debug("AndroidStarter", "calling on restart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the billing setup made in onCreate.
		activityController.dispose();

		facebookHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The Facebook helper stores its own state in the same bundle that onCreate passes back to
		// it.
		facebookHelper.onSaveInstanceState(outState);
	}
}

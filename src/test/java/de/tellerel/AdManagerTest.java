/*
 * Checks when AdManager shows an ad, a nag screen or nothing before passing on the event it was
 * given. The tick calls advance its clock, and a fresh AdManager restarts that clock in each part
 * of the test. interstitial reports the outcome by comparing a counter of dispatched RESTART_LEVEL
 * events and the number of ad display log lines before and after one request.
 */
package de.tellerel;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Json;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.screen.interstitial.InterstitialScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.tellerel.host.HostDriver;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private HostDriver<AndroidStarter> host;
	private TellerelGame game;
	/**
	 * RESTART_LEVEL events delivered so far; interstitial compares it before and after a request
	 * to see whether the event went through.
	 */
	private int dispatched;

	/** Asks for an interstitial and tells what came of it: "event", "ad" (with the event) or "nag". */
	private String interstitial(AdManager ads) {
		int events = dispatched;
		// Ad displays are only visible as log lines, so the count before the request is kept for
		// comparison.
		int shownAds = (int) ShadowLog.getLogsForTag("FlurryAds").stream().filter(log -> log.msg.contains("display for 'intro full screen'")).count();
		ads.showInterstitial(EventType.RESTART_LEVEL);
		// One frame lets a nag screen open and queued events arrive.
		host.frames(1);
		// A nag screen holds the event back in the expected case, so "nag" means nothing was
		// dispatched yet.
		if (game.getScreenManager().getCurrentScreen() instanceof InterstitialScreen) return dispatched == events ? "nag" : "nag and event";
		boolean ad = ShadowLog.getLogsForTag("FlurryAds").stream().filter(log -> log.msg.contains("display for 'intro full screen'")).count() > shownAds;
		return (ad ? "ad and " : "") + (dispatched > events ? "event" : "nothing");
	}

	@Test
	public void slotsFollowCompletenessWaitsPremiumAndRemoval() throws Exception {
		host = HostDriver.start(AndroidStarter.class);
		game = (TellerelGame) host.activity.getApplicationListener();
		game.getEventManager().addListener(new GameEventListener() {
			@Override
			public boolean handleEvent(GameEvent event) {
				if (event.getType() == EventType.RESTART_LEVEL) dispatched++;
				return false;
			}

			@Override
			public boolean handleEvent(BillingEvent event) {
				return false;
			}
		});
		host.until(() -> HostDriver.find("PlayClickListener") != null);
		// The stage state is loaded fresh so that completeness starts from the saved progress.
		game.getStageManager().load();
		game.getStageManager().setActiveStage(StageId.FIRST);

		// no completeness: no slot is due however long the player waits
		AdManager ads = new AdManager(game);
		// 1000.5 seconds and still no ad: with no completeness, time alone never opens a slot.
		ads.tick(1000.5f);
		assertEquals("event", interstitial(ads));

		// half the stage won: past the nag's 25 % minimum
		game.getStageManager().updateLevelDescriptor(game.getStageManager().getLevelDescriptors().get(0), 10f, 3, 0);
		ads = new AdManager(game);
		ads.tick(100.5f);
		assertEquals("event", interstitial(ads));
		ads.tick(30);
		// After a further 30 s an ad is shown and the event still passes; the next request
		// straight after it gets no ad, so the slot was used up.
		assertEquals("ad and event", interstitial(ads));
		assertEquals("event", interstitial(ads));
		ads.tick(200);
		assertEquals("nag", interstitial(ads));
		// The tap only reaches the nag once its assets are loaded.
		host.until(() -> game.getScreenManager().getCurrentScreen().isAssetsLoaded());
		host.tap(400, 240);
		host.frames(2);
		// Four events came from the requests above, and the fifth is the one held by the nag,
		// released when it is closed.
		assertEquals(5, dispatched);
		ads.tick(250);
		assertEquals("ad and event", interstitial(ads));

		// ads removed or premium: never
		ads = new AdManager(game);
		ads.tick(1000.5f);
		game.getSavegameManager().loadOptions().setRemoveAds(true);
		assertEquals("event", interstitial(ads));
		game.getSavegameManager().loadOptions().setRemoveAds(false);
		Field settings = SavegameManager.class.getDeclaredField("settings");
		settings.setAccessible(true);
		// Settings are put into the private field directly, so premium applies without going
		// through storage.
		settings.set(game.getSavegameManager(), new Json().fromJson(Settings.class, "{premium: true, nagMinimumCompleteness: 25}"));
		assertEquals("event", interstitial(ads));
		settings.set(game.getSavegameManager(), null);
		// With the settings field cleared, the nag is shown again for the same due slot.
		assertEquals("nag", interstitial(ads));
	}
}

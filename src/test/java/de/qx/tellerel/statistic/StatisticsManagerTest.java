/*
 * Checks that the game reports to the analytics log and sends its statistics requests to a local
 * StatisticsServer. The server is started before the app so the first user and session requests
 * reach it, and it is stopped in finally whatever the outcome. The ids the game got back are read
 * from its own log lines and must appear in later requests, which ties the session, the level
 * start and the level end together.
 */
package de.qx.tellerel.statistic;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.qx.tellerel.screen.ingame.LevelScreen;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;
import de.tellerel.host.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

	private HostDriver<AndroidStarter> host;


	/** The id the game took from the server's answer, as in "started level with id '3'". */
	private static String id(String what) {
		// Takes the first matching log line and strips every non-digit from it, so "started level
		// with id '3'" gives "3"; when no line matches, "none" makes the following request match
		// fail instead of throwing.
		return ShadowLog.getLogsForTag(StatisticsManager.TAG).stream().filter(log -> log.msg.startsWith("started " + what + " with id")).map(log -> log.msg.replaceAll("\\D", "")).findFirst().orElse("none");
	}

	private static boolean received(StatisticsServer server, String... parts) {
		// True when a single request contains every part, not when the parts are spread over
		// several requests.
		return server.requests.stream().anyMatch(request -> Arrays.stream(parts).allMatch(request::contains));
	}

	@Test
	public void flurryEventsAndStatisticsRequests() throws Exception {
		StatisticsServer server = new StatisticsServer();
		server.start(StatisticsServer.PORT);
		try {
			host = HostDriver.start(AndroidStarter.class);
			assertTrue(host.until(() -> HostDriver.find("PlayClickListener") != null));
			assertTrue(HostDriver.logged("FlurryAgent", "event nav_main_menu"));
			// The user request and the logged session id both have to appear before the session id
			// is used.
			assertTrue(host.until(() -> received(server, "user.php", "os=Android") && HostDriver.logged(StatisticsManager.TAG, "started session with id")));
			assertTrue(received(server, "session.php", "mode=release"));

			// Lets the menu settle before Play is tapped.
			host.run(1.6f);
			host.tap("PlayClickListener");
			assertTrue(HostDriver.logged("FlurryAgent", "event nav_level"));
			// The recorded requests serve as the failure message, so a failing wait shows what the
			// server did get.
			assertTrue(server.requests.toString(), host.until(() -> HostDriver.logged(StatisticsManager.TAG, "started level with id")));
			// The "&" after the id keeps a session id of 3 from matching a request that carries
			// 31.
			assertTrue(received(server, "level_start.php", "session=" + id("session") + "&", "lvl_uuid=introduction_01"));

			TellerelGame game = (TellerelGame) host.activity.getApplicationListener();
			assertTrue(host.until(() -> game.getScreen() instanceof LevelScreen && ((LevelScreen) game.getScreen()).isAssetsLoaded()));
			host.frames(1);
			for (int i = 0; i < 6 && game.getScreenManager().getCurrentScreen() != null; i++) {
				host.tap(400, 300); // through the level's opening scene
			}
			// P restarts the level, which must end the level's statistics entry with type restart
			// under the id it was given.
			host.key(KeyEvent.KEYCODE_P);
			assertTrue(server.requests.toString(), host.until(() -> received(server, "level_end.php", "id=" + id("level") + "&", "type=restart")));
		} finally {
			server.stop();
		}
	}
}

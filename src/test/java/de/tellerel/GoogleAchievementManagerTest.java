/*
 * Runs the game under HostDriver and posts events on its Blackboard, first while the achievement
 * manager is signed out and then after signIn. It then checks what reached the GoogleApiClient the
 * manager holds: the unlocked set, the steps map and the scores map. Each check runs only after
 * frames have been drawn following the posts.
 */
package de.tellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.tellerel.host.HostDriver;

@RunWith(RobolectricTestRunner.class)
public class GoogleAchievementManagerTest {

	@Test
	public void gameEventsUnlockAchievementsAndSubmitScoresWhenSignedIn() {
		HostDriver<AndroidStarter> host = HostDriver.start(AndroidStarter.class);
		TellerelGame game = (TellerelGame) host.activity.getApplicationListener();
		GoogleAchievementManager achievements = (GoogleAchievementManager) game.getAchievementService();
		GoogleApiClient services = achievements.client.getApiClient();
		Blackboard board = game.getEventManager();

		// signed out: nothing reaches the service, the streak still counts
		for (int i = 0; i < 3; i++) board.post(EventType.LEVEL_RECORD).setValue(1);
		for (int i = 0; i < 12; i++) board.post(EventType.BLOCK_SMASHED);
		board.post(EventType.MEDALS_CHANGED).setData(new int[] { 3, 2, 1 });
		// 0.5 s is 30 frames of 1/60 s.
		host.run(0.5f);
		assertTrue(services.unlocked.isEmpty() && services.steps.isEmpty() && services.scores.isEmpty());

		achievements.signIn();
		assertTrue(achievements.isSignedIn());
		board.post(EventType.LEVEL_RECORD).setValue(1);
		board.post(EventType.MEDALS_CHANGED).setData(new int[] { 3, 2, 1 });
		host.run(0.5f);
		assertTrue(services.unlocked.contains("CgkI5beps9MfEAIQCw"));
		assertEquals(Integer.valueOf(2), services.steps.get("CgkI5beps9MfEAIQAg"));
		// 3 and 1 are the first and last entries of the medals array posted above.
		assertEquals(Long.valueOf(3), services.scores.get("CgkI5beps9MfEAIQGg"));
		assertEquals(Long.valueOf(1), services.scores.get("CgkI5beps9MfEAIQHA"));

		board.post(EventType.LEVEL_RECORD).setValue(0);
		board.post(EventType.LEVEL_RECORD).setValue(1);
		// The set is cleared so that unlocks from earlier cannot satisfy the check below; a 0
		// record followed by a 1 must unlock nothing.
		services.unlocked.clear();
		host.run(0.5f);
		assertTrue(services.unlocked.isEmpty());
	}
}

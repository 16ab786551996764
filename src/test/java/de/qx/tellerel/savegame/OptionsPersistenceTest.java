package de.qx.tellerel.savegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/**
 * Options live in the game's preferences: the start saves them, a change is written at once and a new manager (the
 * next start) reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsPersistenceTest {

	@Test
	public void optionsAreSavedToThePreferencesAndReadBack() {
		HostDriver<AndroidStarter> host = HostDriver.start(AndroidStarter.class);
		SavegameManager savegame = ((TellerelGame) host.activity.getApplicationListener()).getSavegameManager();
		String stored = host.activity.getSharedPreferences("de.qx.tellerel.settings", Context.MODE_PRIVATE).getString("options", "");
		assertTrue(stored, stored.contains("\"startCount\":1") && stored.contains("\"firstStart\":true"));

		Options options = savegame.loadOptions();
		options.setSoundOn(false);
		options.setDetail(2);
		options.setVision(1);
		options.getStagesBought().add("stage_two");
		savegame.saveOptions();

		SavegameManager next = new SavegameManager();
		next.saveStartTimes();
		Options read = next.loadOptions();
		assertFalse(read.isSoundOn());
		assertTrue(read.isMusicOn());
		assertEquals(2, read.getDetail());
		assertEquals(1, read.getVision());
		assertEquals("stage_two", read.getStagesBought().first());
		assertEquals(2, read.getStartCount());
	}
}

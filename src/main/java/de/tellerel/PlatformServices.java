package de.tellerel;

import de.qx.tellerel.screen.stage.StageId;

/**
 * Queries the game makes of the host platform, installed through
 * TellerelGame.setPlatformServices.
 */
public interface PlatformServices {

	void showMessage (String result);

	boolean isSignedIn ();

	boolean isStageBought (StageId stageId);

	boolean isOnline();

	boolean isRated ();
}

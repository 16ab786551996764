/*
 * Holds one level's best results. The update methods only ever improve a stored value, so a worse
 * replay never lowers it. Skipped is the one value that is set directly.
 */
package de.qx.tellerel.savegame;

import de.qx.tellerel.screen.game.DialogView;

/**
 * The saved progress of one level: best time, stars, best medal and whether it was skipped.
 */
public class SaveState {

	/** Best time in seconds; zero or less means the level was never won. */
	private float bestTime;
	private int stars;
	/** Medal index (0 gold, 1 silver, 2 bronze); -1, DialogView.NONE, means none. */
	private int bestMedal = DialogView.NONE;
	private boolean skipped;

	public float getBestTime() {
		return bestTime;
	}

	public int getStars() {
		return stars;
	}

	public int getBestMedal() {
		return bestMedal;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	/** Keeps the given time if it is a time and beats the stored one. */
	public void updateBestTime(float time) {
		// Non-positive times are ignored, and a stored time of 0 accepts any positive one: from 0,
		// a time of 12.5 is kept, and a later 14 leaves 12.5.
		if (time > 0 && (bestTime <= 0 || time < bestTime)) {
			bestTime = time;
		}
	}

	/** Keeps the higher star count. */
	public void updateStars(int stars) {
		if (stars > this.stars) {
			this.stars = stars;
		}
	}

	/** Keeps the better medal; a lower index is a better medal. */
	public void updateBestMedal(int medal) {
		// Negative medals are ignored, and from NONE the first medal is kept: SILVER (1) is
		// stored, and a later BRONZE (2) leaves 1.
		if (medal >= 0 && (bestMedal < 0 || medal < bestMedal)) {
			bestMedal = medal;
		}
	}
}

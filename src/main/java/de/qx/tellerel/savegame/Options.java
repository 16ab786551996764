/*
 * Plain options bean with getters and setters. Sound, ambient and music start on, while detail and
 * vision start at 0, meaning high detail and normal vision. getStagesBought returns the live
 * array, so changes to it change these options.
 */
package de.qx.tellerel.savegame;

import com.badlogic.gdx.utils.Array;

/**
 * The player's options and start data, stored in the game's preferences by the
 * SavegameManager.
 */
public class Options {

	private boolean soundOn = true;
	private boolean ambientOn = true;
	private boolean musicOn = true;
	/** 0 high, 1 low, 2 very high (bloom). */
	private int detail;
	/** 0 normal, 1 red-green, 2 blue-yellow. */
	private int vision;
	private boolean removeAds;
	private boolean firstStart;
	private long firstStartDate;
	private long lastStart;
	/**
	 * Starts at 0 and changes only through setStartCount; nothing here increments it.
	 */
	private int startCount;
	/** Ids of the stages bought. */
	private Array<String> stagesBought = new Array<String>();

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public boolean isAmbientOn() {
		return ambientOn;
	}

	public void setAmbientOn(boolean ambientOn) {
		this.ambientOn = ambientOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
	}

	public int getDetail() {
		return detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public int getVision() {
		return vision;
	}

	public void setVision(int vision) {
		this.vision = vision;
	}

	public boolean isRemoveAds() {
		return removeAds;
	}

	public void setRemoveAds(boolean removeAds) {
		this.removeAds = removeAds;
	}

	public boolean isFirstStart() {
		return firstStart;
	}

	public void setFirstStart(boolean firstStart) {
		this.firstStart = firstStart;
	}

	public void setFirstStartDate(long firstStartDate) {
		this.firstStartDate = firstStartDate;
	}

	public long getLastStart() {
		return lastStart;
	}

	public void setLastStart(long lastStart) {
		this.lastStart = lastStart;
	}

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public Array<String> getStagesBought() {
		return stagesBought;
	}
}

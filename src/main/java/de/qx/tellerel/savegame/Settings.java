/*
 * Read-only configuration bean whose fields are exposed only through getters. No field has an
 * initial value, so anything the file leaves out stays 0, false or null. Nothing here checks or
 * converts the values.
 */
package de.qx.tellerel.savegame;

/**
 * The game's configuration, read from game.conf.json.
 */
public class Settings {

	/** "dev" shows the developer controls; sent to the build check. */
	private String build;
	private boolean checkBuild;
	/**
	 * The expiration date stays a string here; nothing in this class parses it or compares it with
	 * the flag.
	 */
	private boolean checkExpirationDate;
	/** Format yyyy.MM.dd. */
	private String expirationDate;
	/** A premium game shows no ads. */
	private boolean premium;
	/** "google" starts the Google Play achievements, anything else none. */
	private String achievementsBackend;
	private boolean achievementsBackendAutoLogin;
	/** The in-app billing backend: "google", "yandex" or "slideme". */
	private String iabBackend;
	/** Interstitial ad: seconds before the first and between further ones. */
	private int adInterstitialInitialWait;
	private int adInterstitialIntervalWait;
	/** Nag screen: stage completeness in percent it needs, seconds before the first and between further ones. */
	private int nagMinimumCompleteness;
	private int nagInitialWait;
	private int nagIntervalWait;

	public String getBuild() {
		return build;
	}

	public boolean isCheckBuild() {
		return checkBuild;
	}

	public boolean isCheckExpirationDate() {
		return checkExpirationDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public boolean isPremium() {
		return premium;
	}

	public String getAchievementsBackend() {
		return achievementsBackend;
	}

	public boolean isAchievementsBackendAutoLogin() {
		return achievementsBackendAutoLogin;
	}

	public String getIabBackend() {
		return iabBackend;
	}

	public int getAdInterstitialInitialWait() {
		return adInterstitialInitialWait;
	}

	public int getAdInterstitialIntervalWait() {
		return adInterstitialIntervalWait;
	}

	public int getNagMinimumCompleteness() {
		return nagMinimumCompleteness;
	}

	public int getNagInitialWait() {
		return nagInitialWait;
	}

	public int getNagIntervalWait() {
		return nagIntervalWait;
	}
}

/*
 * Declares the contract between the game and its ad and analytics provider. Implementations
 * initialise the provider, fetch, show and hide ads by ad space name, and log named events with
 * string parameter maps. The parameter builders fix the key names used for each level and
 * introduction event.
 */
package de.qx.tellerel.statistic.flurry;

import java.util.Map;

public interface FlurryFacade {

    /**
     * The ad size and ad space constants are plain strings passed to fetchAd, showAd and hideAd,
     * and their text is the value the provider receives.
     */
    public static final String AD_SIZE_FULLSCREEN = "ad size fullscreen";
    public static final String AD_SIZE_BOTTOM = "ad size bottom";
    public static final String AD_SPACE_INTERSTITIAL = "intro full screen";
    public static final String AD_SPACE_WIN_FAIL_BOTTOM = "win fail screen bottom";

    /**
     * Called before any ad or logging call. The fake implementation does nothing here.
     */
    void init();

    Map<String, String> generateParametersLevelStart(String levelName);

    Map<String, String> generateParametersLevelWin(String levelName, float levelTime, float levelBestTime, float levelStars, float levelRetries);

    Map<String, String> generateParametersLevelFail(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries);

    Map<String, String> generateParametersLevelRestart(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries);

    Map<String, String> generateParametersLevelReplay(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries);

    Map<String, String> generateParametersIntroduction(boolean goal25, boolean goal50, boolean goal75, boolean goal100, int goalSum);

    Map<String, String> generateParameters(String key, float value);

    /**
     * Takes one of the ad space names and one of the ad size names declared above.
     */
    void fetchAd(String adSpace, String adSize);

    void showAd(String adSpace);

    void hideAd(String adSpace);

    /**
     * Payload is a map built by one of the generateParameters methods. The fake implementation
     * also accepts null and logs "empty".
     */
    void logEvent(String event, Map<String, String> payload);

}

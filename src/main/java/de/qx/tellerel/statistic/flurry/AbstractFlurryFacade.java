/*
 * Builds the parameter maps that accompany logged analytics events and leaves initialisation, ads
 * and event logging to subclasses. Every builder returns a new HashMap of string keys to string
 * values. Floats are formatted with Float.toString and booleans with Boolean.toString, so the
 * counts passed as floats arrive as text such as "3.0".
 */
package de.qx.tellerel.statistic.flurry;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFlurryFacade implements FlurryFacade {

    @Override
    public Map<String, String> generateParametersLevelStart(String levelName) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("level_name", levelName);
        return parameter;
    }

    @Override
    public Map<String, String> generateParametersLevelWin(String levelName, float levelTime, float levelBestTime, float levelStars, float levelRetries) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("level_name", levelName);
        parameter.put("level_time", toString(levelTime));
        parameter.put("level_best_time", toString(levelBestTime));
        parameter.put("level_stars", toString(levelStars));
        parameter.put("level_retries", toString(levelRetries));
        return parameter;
    }

    @Override
    public Map<String, String> generateParametersLevelFail(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("level_name", levelName);
        parameter.put("level_time", toString(levelTime));
        parameter.put("level_best_time", toString(levelBestTime));
        parameter.put("level_blocks", toString(levelBlocks));
        parameter.put("level_blocks_max", toString(levelBlocksMax));
        parameter.put("level_stars", toString(levelStars));
        parameter.put("level_retries", toString(levelRetries));
        return parameter;
    }

    @Override
    public Map<String, String> generateParametersLevelRestart(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("level_name", levelName);
        parameter.put("level_time", toString(levelTime));
        parameter.put("level_best_time", toString(levelBestTime));
        parameter.put("level_blocks", toString(levelBlocks));
        parameter.put("level_blocks_max", toString(levelBlocksMax));
        parameter.put("level_stars", toString(levelStars));
        parameter.put("level_retries", toString(levelRetries));
        return parameter;
    }

    @Override
    public Map<String, String> generateParametersLevelReplay(String levelName, float levelTime, float levelBestTime, float levelBlocks, float levelBlocksMax, float levelStars, float levelRetries) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("level_name", levelName);
        parameter.put("level_time", toString(levelTime));
        parameter.put("level_best_time", toString(levelBestTime));
        parameter.put("level_blocks", toString(levelBlocks));
        parameter.put("level_blocks_max", toString(levelBlocksMax));
        parameter.put("level_stars", toString(levelStars));
        parameter.put("level_retries", toString(levelRetries));
        return parameter;
    }

    /**
     * Each goal flag becomes "true" or "false".
     */
    @Override
    public Map<String, String> generateParametersIntroduction(boolean goal25, boolean goal50, boolean goal75, boolean goal100, int goalSum) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("goal_25", toString(goal25));
        parameter.put("goal_50", toString(goal50));
        parameter.put("goal_75", toString(goal75));
        parameter.put("goal_100", toString(goal100));
        // The int widens to float and uses the float overload, so a goalSum of 3 is sent as "3.0",
        // not "3".
        parameter.put("goal_sum", toString(goalSum));
        return parameter;
    }

    @Override
    public Map<String, String> generateParameters(String key, float value) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put(key, toString(value));
        return parameter;
    }

    private String toString(boolean in) {
        return Boolean.toString(in);
    }

    private String toString(float in) {
        return Float.toString(in);
    }
}

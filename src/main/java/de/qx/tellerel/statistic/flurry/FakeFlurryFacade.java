/*
 * Implements the ad and analytics facade without any ad provider: the ad calls do nothing, and
 * logEvent writes the event name and its parameters to the debug log. Parameter maps come from the
 * shared abstract builders.
 */
package de.qx.tellerel.statistic.flurry;

import com.badlogic.gdx.Gdx;

import de.qx.tellerel.util.Strings;

import java.util.Map;

public class FakeFlurryFacade extends AbstractFlurryFacade implements FlurryFacade {

    private static final String TAG = "FakeFlurry";

    /**
     * Reused for every logged map and cleared at the start of each mapToString call.
     */
    private StringBuilder builder = new StringBuilder();

    @Override
    public void init() {
        // this method does actually nothing
    }

    @Override
    public void fetchAd(String adSpaceName, String adViewName) {
        // this method does actually nothing
    }

    @Override
    public void showAd(String adSpaceName) {
        // this method does actually nothing
    }

    @Override
    public void hideAd(String adSpaceName) {
        // this method does actually nothing
    }

    @Override
    public void logEvent(String eventName, Map<String, String> eventParameters) {
        Gdx.app.debug(TAG, "flurry event: " + eventName);
        Gdx.app.debug(TAG, mapToString(eventParameters));
    }

    private String mapToString(Map<String, String> map) {
        // A null map prints "empty", while an empty map yields an empty string.
        if (map == null) {
            return "empty";
        } else {
            builder.delete(0, builder.length());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // One tab-separated line per entry, in the map's iteration order.
                builder.append(Strings.format("\t%s \t - %s \n", "%s", entry.getKey(), entry.getValue()));
            }
            return builder.toString();
        }
    }
}

/*
 * Logs banner ad lifecycle callbacks at debug level and refetches the banner it was built with
 * when a fetch error occurs. Retries are capped by a counter that lives as long as the listener.
 */
package de.qx.tellerel.statistic.flurry;

import com.badlogic.gdx.Gdx;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

class BannerAdListener implements FlurryAdBannerListener {

    private static final String TAG = "BannerAdListener";

    private FlurryAdBanner banner;
    /**
     * Counts fetch errors over the listener's whole life and is never reset, even after a
     * successful fetch.
     */
    private int fetchRetries = 0;

    public BannerAdListener(FlurryAdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onFetched(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onFetched");
    }

    @Override
    public void onRendered(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onRendered");
    }

    @Override
    public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onShowFullscreen");
    }

    @Override
    public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onCloseFullscreen");
    }

    @Override
    public void onAppExit(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onExitApp");
    }

    @Override
    public void onClicked(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onClicked");
    }

    @Override
    public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {
        Gdx.app.debug(TAG, "banner onVideoCompleted");
    }

    @Override
    public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        Gdx.app.debug(TAG, "banner onError " + flurryAdErrorType.toString() + " - " + errorCode);
        // Only fetch errors are retried, and all other error types are just logged. Errors one to
        // four each trigger a new fetchAd, and the fifth and later ones stop retrying, so at most
        // four retries happen.
        if(FlurryAdErrorType.FETCH.equals(flurryAdErrorType)){
            fetchRetries++;
            // give up after a few failed fetches instead of fetching over and over again
            if(fetchRetries < 5) {
                Gdx.app.error(TAG, "fetching banner ad. Retry #" + fetchRetries);
                banner.fetchAd();
            } else {
                Gdx.app.error(TAG, "stop fetching banner: too many retries");
            }
        }
    }
}

/*
 * Connects the facade calls to Flurry on Android. logEvent goes straight to FlurryAgent, while
 * fetchAd, showAd and hideAd each post a small Runnable to the activity's UI thread, which reads
 * the activity, layout and banner fields. setAdLayoutBottom has to run before init, because init
 * builds the banner on whatever layout it finds.
 */
package de.qx.tellerel.statistic.flurry;

import android.app.Activity;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;

import java.util.Map;

/**
 * Flurry analytics and ads on Android. The win/fail banner is a FlurryAdBanner in the bottom ad
 * layout; the other spaces (the interstitial) go through FlurryAds. Ad calls come from the render
 * thread and are run on the UI thread.
 */
public class RealFlurryFacade extends AbstractFlurryFacade {

	final Activity activity;
	ViewGroup adLayoutBottom;
	/**
	 * Null until init runs; FetchAdRunnable uses it for the win/fail space.
	 */
	FlurryAdBanner banner;

	public RealFlurryFacade(Activity activity) {
		this.activity = activity;
	}

	public void setAdLayoutBottom(ViewGroup adLayoutBottom) {
		this.adLayoutBottom = adLayoutBottom;
	}

	/**
	 * Called after the Flurry session has started; the banner's listener fetches again after
	 * fetch errors.
	 */
	@Override
	public void init() {
		banner = new FlurryAdBanner(activity, adLayoutBottom, AD_SPACE_WIN_FAIL_BOTTOM);
		banner.setListener(new BannerAdListener(banner));
	}

	@Override
	public void fetchAd(final String adSpace, final String adSize) {
		// Posting returns at once and the fetch runs later on the UI thread, so adLayoutBottom and
		// banner are read then, not now.
		activity.runOnUiThread(new FetchAdRunnable(this, adSpace, adSize));
	}

	@Override
	public void showAd(final String adSpace) {
		activity.runOnUiThread(new ShowAdRunnable(this, adSpace));
	}

	@Override
	public void hideAd(final String adSpace) {
		activity.runOnUiThread(new HideAdRunnable(this, adSpace));
	}

	@Override
	public void logEvent(String event, Map<String, String> payload) {
		FlurryAgent.logEvent(event, payload);
	}
}

/*
 * Runs one fetch that RealFlurryFacade.fetchAd posts to the UI thread. The win/fail bottom space
 * uses the facade's banner; every other space goes through FlurryAds with the bottom layout and
 * the given size.
 */
package de.qx.tellerel.statistic.flurry;

import com.flurry.android.FlurryAds;

/**
 * Fetches an ad on the UI thread: the win/fail banner through its own view, others through
 * FlurryAds.
 */
class FetchAdRunnable implements Runnable {

	final RealFlurryFacade facade;
	final String adSpace;
	final String adSize;

	FetchAdRunnable(RealFlurryFacade facade, String adSpace, String adSize) {
		this.facade = facade;
		this.adSpace = adSpace;
		this.adSize = adSize;
	}

	public void run() {
		// The banner fetches without adSize, so the size only applies to the other spaces.
		if (FlurryFacade.AD_SPACE_WIN_FAIL_BOTTOM.equals(adSpace)) {
			facade.banner.fetchAd();
		} else {
			FlurryAds.fetchAd(facade.activity, adSpace, facade.adLayoutBottom, adSize);
		}
	}
}

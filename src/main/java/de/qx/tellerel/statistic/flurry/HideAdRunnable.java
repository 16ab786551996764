/*
 * Removes the ad of the given space from the facade's bottom layout through FlurryAds; hideAd
 * posts it to the UI thread.
 */
package de.qx.tellerel.statistic.flurry;

import com.flurry.android.FlurryAds;

/**
 * Removes an ad on the UI thread.
 */
class HideAdRunnable implements Runnable {

	final RealFlurryFacade facade;
	final String adSpace;

	HideAdRunnable(RealFlurryFacade facade, String adSpace) {
		this.facade = facade;
		this.adSpace = adSpace;
	}

	public void run() {
		FlurryAds.removeAd(facade.activity, adSpace, facade.adLayoutBottom);
	}
}

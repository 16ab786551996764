/*
 * Runnable that shows the ad of one ad space, taking the banner, activity and bottom ad layout
 * from the facade it was built with.
 */
package de.qx.tellerel.statistic.flurry;

import com.flurry.android.FlurryAds;

/**
 * Shows a fetched ad on the UI thread: the win/fail banner through its own view, others through
 * FlurryAds.
 */
class ShowAdRunnable implements Runnable {

	final RealFlurryFacade facade;
	final String adSpace;

	ShowAdRunnable(RealFlurryFacade facade, String adSpace) {
		this.facade = facade;
		this.adSpace = adSpace;
	}

	public void run() {
		// The constant goes first in equals, so a null adSpace does not throw here and takes the
		// else branch.
		if (FlurryFacade.AD_SPACE_WIN_FAIL_BOTTOM.equals(adSpace)) {
			facade.banner.displayAd();
		} else {
			FlurryAds.displayAd(facade.activity, adSpace, facade.adLayoutBottom);
		}
	}
}

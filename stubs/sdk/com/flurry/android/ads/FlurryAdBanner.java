// Stand-in for the Flurry ads SDK: a banner ad in a view group. No ad server is reached, so a
// fetch reports a FETCH error to the listener (on the main thread) and there is nothing to display.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class FlurryAdBanner {

	/** error code of a fetch without an ad */
	public static final int NO_AD = 1;

	private final String adSpace;
	private FlurryAdBannerListener listener;

	public FlurryAdBanner (Context context, ViewGroup group, String adSpace) {
		this.adSpace = adSpace;
	}

	public void setListener (FlurryAdBannerListener listener) {
		this.listener = listener;
	}

	public void fetchAd () {
		Log.d("FlurryAdBanner", "no banner for '" + adSpace + "': no ad server");
		if (listener != null) {
			// Always fails here, while the SDK requests an ad and calls onFetched when one
			// arrives.
			new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, FlurryAdErrorType.FETCH, NO_AD));
		}
	}

	public void displayAd () {
		Log.d("FlurryAdBanner", "no banner fetched for '" + adSpace + "'");
	}
}

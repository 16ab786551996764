// Stand-in for the Flurry ads SDK: ad spaces shown in a view group. No ad server is reached, so
// no ad is ever fetched and there is nothing to display; removing takes away the views of a space.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class FlurryAds {

	private static final String TAG = "FlurryAds";

	public static void fetchAd (Context context, String adSpace, ViewGroup group, String adSize) {
		// Nothing is requested here, while the SDK asks the Flurry servers for an ad for the
		// space.
		Log.d(TAG, "no ad fetched for '" + adSpace + "' (" + adSize + "): no ad server");
	}

	/** @return whether an ad was shown */
	public static boolean displayAd (Context context, String adSpace, ViewGroup group) {
		Log.d(TAG, "no ad to display for '" + adSpace + "'");
		return false;
	}

	/** removes the views of the ad space (tagged with its name) from the group */
	public static void removeAd (Context context, String adSpace, ViewGroup group) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			if (adSpace.equals(group.getChildAt(i).getTag())) group.removeViewAt(i);
		}
	}
}

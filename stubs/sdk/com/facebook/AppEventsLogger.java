// Stand-in for the Facebook SDK: the app events logger. It sends nothing; activations and
// deactivations of the app go to the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	public static void activateApp (Context context) {
		// Only logs here; the Facebook SDK also reports the app activation to Facebook.
		Log.d(TAG, "app activated: " + context.getPackageName());
	}

	public static void deactivateApp (Context context) {
		Log.d(TAG, "app deactivated: " + context.getPackageName());
	}
}

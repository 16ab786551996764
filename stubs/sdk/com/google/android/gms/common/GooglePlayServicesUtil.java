// Stand-in for the games services SDK: the availability check of the services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	/** The stand-in service runs inside this app, so it is there whenever the app is. */
	public static int isGooglePlayServicesAvailable (Context context) {
		// Always SUCCESS here, while the real check reports missing or outdated services.
		return ConnectionResult.SUCCESS;
	}
}

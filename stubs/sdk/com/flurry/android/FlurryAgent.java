// Stand-in for the Flurry analytics SDK: keeps the session state and writes the events to the
// log instead of sending them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean logEnabled;
	private static boolean logEvents;
	private static int logLevel = Log.WARN;
	private static int sessions;

	public static void init (Context context, String apiKey) {
		// apiKey is unused here, while the SDK needs it to identify the app.
		log(Log.INFO, "initialized for " + context.getPackageName());
	}

	public static void setLogEnabled (boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents (boolean enabled) {
		logEvents = enabled;
	}

	public static void setLogLevel (int level) {
		logLevel = level;
	}

	public static void onStartSession (Context context) {
		sessions++;
		log(Log.INFO, "session started, open sessions: " + sessions);
	}

	public static void onEndSession (Context context) {
		if (sessions > 0) sessions--;
		log(Log.INFO, "session ended, open sessions: " + sessions);
	}

	public static void logEvent (String event, Map<String, String> parameters) {
		// Only logged here, while the SDK records the event for upload to Flurry.
		if (logEvents) log(Log.INFO, "event " + event + (parameters == null ? "" : " " + parameters));
	}

	private static void log (int level, String message) {
		if (logEnabled && level >= logLevel) Log.println(level, TAG, message);
	}
}

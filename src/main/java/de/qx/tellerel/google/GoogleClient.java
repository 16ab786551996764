/*
 * Wraps one GoogleApiClient for an activity and tracks sign-in around the activity's start and
 * stop. setup must run first, since signIn, signOut and connect use the client and the callback it
 * stores. connect counts automatic attempts and stops after the limit until a sign-in succeeds,
 * while explicit signIn calls have no limit. Sign-in and sign-out write the outcome to the game's
 * private preferences.
 */
package de.qx.tellerel.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import de.qx.tellerel.services.SignInCallback;

/**
 * Keeps the games services client of an activity: signs in on start while auto sign-in is on (at
 * most the given number of attempts), signs in and out on request and reports the results to a
 * SignInCallback. A sign-in is remembered in the game's settings as "lastTimeLoggedIn", so the next
 * start signs in again.
 */
public class GoogleClient {

	private static final String TAG = "GoogleClient";

	/**
	 * Replaced on each connect, so preferences are written through the latest activity.
	 */
	private Activity activity;
	/** the clients to use; 1 is the games client */
	private final int clients;
	private GoogleApiClient apiClient;
	private SignInCallback callback;
	private boolean autoSignIn = true;
	private int maxAutoSignInAttempts = 3;
	/**
	 * Counts automatic sign-ins since the last success. Example: with the default of 3, three
	 * starts without success use up the attempts, and the fourth start skips sign-in.
	 */
	private int autoSignInAttempts;
	private boolean debugLog;

	public GoogleClient (Activity activity, int clients) {
		this.activity = activity;
		this.clients = clients;
	}

	public void setMaxAutoSignInAttempts (int maxAutoSignInAttempts) {
		this.maxAutoSignInAttempts = maxAutoSignInAttempts;
	}

	public void enableDebugLog (boolean enabled) {
		debugLog = enabled;
	}

	public void setAutoSignIn (boolean autoSignIn) {
		this.autoSignIn = autoSignIn;
	}

	/** Builds the api client; results of later sign-ins go to callback. */
	public void setup (SignInCallback callback) {
		this.callback = callback;
		apiClient = new GoogleApiClient(activity);
		debug("set up with clients " + clients);
	}

	public GoogleApiClient getApiClient () {
		return apiClient;
	}

	public boolean isSignedIn () {
		// False before setup, when there is no client yet.
		return apiClient != null && apiClient.isConnected();
	}

	/** Called on start: signs in when auto sign-in is on and its attempts are not used up. */
	public void connect (Activity activity) {
		this.activity = activity;
		if (!autoSignIn) {
			debug("auto sign-in is off");
		} else if (autoSignInAttempts >= maxAutoSignInAttempts) {
			debug("no auto sign-in after " + autoSignInAttempts + " attempts");
		} else {
			// Counted before signing in; a success then resets the count to 0 inside signIn.
			autoSignInAttempts++;
			signIn();
		}
	}

	public void signIn () {
		apiClient.connect();
		// The result is read right after connect, and a failure goes to the callback at once.
		if (apiClient.isConnected()) {
			autoSignInAttempts = 0;
			rememberSignIn(true);
			callback.onSignInSucceeded();
		} else {
			callback.onSignInFailed();
		}
	}

	public void signOut () {
		apiClient.disconnect();
		rememberSignIn(false);
		callback.onSignOutSucceeded();
	}

	/** Called on stop: ends the connection but keeps the sign-in for the next start. */
	public void disconnect () {
		// Does nothing when setup has not run yet.
		if (apiClient != null) apiClient.disconnect();
	}

	/** Results of the achievement and leaderboard lists; sign-in itself needs no activity. */
	public void onActivityResult (int requestCode, int responseCode, Intent intent) {
		debug("activity result " + requestCode + ": " + responseCode);
	}

	private void rememberSignIn (boolean signedIn) {
		SharedPreferences prefs = activity.getSharedPreferences("de.qx.tellerel.settings", Context.MODE_PRIVATE);
		// commit writes the preference synchronously before returning.
		prefs.edit().putBoolean("lastTimeLoggedIn", signedIn).commit();
	}

	private void debug (String message) {
		// Logs only when enableDebugLog has switched logging on.
		if (debugLog) Log.d(TAG, message);
	}
}

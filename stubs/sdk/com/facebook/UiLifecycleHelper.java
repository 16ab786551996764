// Stand-in for the Facebook SDK: follows an activity's lifecycle for the share dialogs. It keeps
// the pending dialog call and hands the matching activity result to a dialog callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity activity;
	private FacebookDialog.PendingCall pendingCall;

	/** statusCallback: session state listener; the stand-in has no login session, so it is not called. */
	public UiLifecycleHelper (Activity activity, Object statusCallback) {
		this.activity = activity;
	}

	/**
	 * This and the other lifecycle calls are empty here; the SDK's helper restores, saves and
	 * closes its login Session in them.
	 */
	public void onCreate (Bundle savedInstanceState) {
	}

	public void onResume () {
	}

	public void onPause () {
	}

	public void onDestroy () {
	}

	public void onSaveInstanceState (Bundle outState) {
	}

	public void trackPendingDialogCall (FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	/** Only the result of the pending call reaches the callback: RESULT_OK completes it, anything else is an error. */
	public void onActivityResult (int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) return;
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle extras = data == null ? null : data.getExtras();
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new Exception("share dialog of " + activity.getPackageName() + " ended with result " + resultCode), extras);
		}
	}
}

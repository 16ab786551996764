// Stand-in for the Facebook SDK: follows an activity's lifecycle for the share dialogs. It keeps
// the pending dialog call (also across a saved instance state) and hands the matching activity
// result to a dialog callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import java.util.UUID;

public class UiLifecycleHelper {

	private static final String KEY_CALL_ID = "facebook_pending_call_id";
	private static final String KEY_REQUEST_CODE = "facebook_pending_call_request";

	private final Activity activity;
	private FacebookDialog.PendingCall pendingCall;

	/** statusCallback: session state listener; the stand-in has no login session, so it is not called. */
	public UiLifecycleHelper (Activity activity, Object statusCallback) {
		this.activity = activity;
	}

	public void onCreate (Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.getString(KEY_CALL_ID) != null) {
			pendingCall = new FacebookDialog.PendingCall(UUID.fromString(savedInstanceState.getString(KEY_CALL_ID)),
				savedInstanceState.getInt(KEY_REQUEST_CODE));
		}
	}

	public void onResume () {
	}

	public void onPause () {
	}

	public void onDestroy () {
		pendingCall = null;
	}

	public void onSaveInstanceState (Bundle outState) {
		if (pendingCall != null) {
			outState.putString(KEY_CALL_ID, pendingCall.getCallId().toString());
			outState.putInt(KEY_REQUEST_CODE, pendingCall.getRequestCode());
		}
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

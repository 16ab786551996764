// Stand-in for the Facebook SDK: share dialogs. A dialog is presented by the Facebook app
// (com.facebook.katana): present() starts it with the link or photos and returns the pending call
// whose result UiLifecycleHelper hands on.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FacebookDialog {

	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	static final int REQUEST_CODE = 0xFB01;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete (PendingCall pendingCall, android.os.Bundle data);

		void onError (PendingCall pendingCall, Exception error, android.os.Bundle data);
	}

	/** A presented dialog waiting for its activity result. */
	public static class PendingCall {
		private final UUID callId;
		private final int requestCode;

		public PendingCall (UUID callId, int requestCode) {
			this.callId = callId;
			this.requestCode = requestCode;
		}

		public UUID getCallId () {
			return callId;
		}

		public int getRequestCode () {
			return requestCode;
		}
	}

	/** true when the Facebook app is installed, as it presents every share dialog */
	public static boolean canPresentShareDialog (Context context, ShareDialogFeature feature) {
		try {
			// The feature argument is ignored and only installation is checked, while the SDK also
			// checks that the installed app's version supports the feature.
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private final Activity activity;
	private final Intent intent;

	FacebookDialog (Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present () {
		PendingCall call = new PendingCall(UUID.randomUUID(), REQUEST_CODE);
		intent.putExtra("call_id", call.getCallId().toString());
		activity.startActivityForResult(intent, REQUEST_CODE);
		return call;
	}

	static Intent shareIntent (String type) {
		// A plain ACTION_SEND goes to the Facebook app here, while the SDK starts the app's native
		// share dialog through its own protocol intent.
		return new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType(type);
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = shareIntent("text/plain");

		public ShareDialogBuilder (Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink (String link) {
			intent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public ShareDialogBuilder setApplicationName (String name) {
			intent.putExtra("application_name", name);
			return this;
		}

		public ShareDialogBuilder setCaption (String caption) {
			intent.putExtra(Intent.EXTRA_SUBJECT, caption);
			return this;
		}

		public ShareDialogBuilder setDescription (String description) {
			intent.putExtra("description", description);
			return this;
		}

		public FacebookDialog build () {
			return new FacebookDialog(activity, intent);
		}
	}

	public static class PhotoShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = shareIntent("image/png");
		private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

		public PhotoShareDialogBuilder (Activity activity) {
			this.activity = activity;
		}

		public PhotoShareDialogBuilder setApplicationName (String name) {
			intent.putExtra("application_name", name);
			return this;
		}

		public PhotoShareDialogBuilder addPhotos (List<Bitmap> bitmaps) {
			photos.addAll(bitmaps);
			return this;
		}

		public FacebookDialog build () {
			intent.putParcelableArrayListExtra("photos", photos);
			return new FacebookDialog(activity, intent);
		}
	}
}

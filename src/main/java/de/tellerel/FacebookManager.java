/*
 * Shares to Facebook through the SDK's share dialogs. shareLink offers a store link with fixed
 * texts, and sharePhoto offers one image file. Both first ask whether the share dialog can be
 * presented. If it can, the presented dialog's pending call goes to the UiLifecycleHelper.
 * Otherwise a toast is posted to the UI thread and a browser opens the game's Facebook page. The
 * activity field is package-visible so the toast runnables can reach its context.
 */
package de.tellerel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.LinkedList;
import java.util.List;

public class FacebookManager implements Callback {

	final Activity activity;
	private final UiLifecycleHelper uiLifecycleHelper;

	public FacebookManager (Activity activity, UiLifecycleHelper uiLifecycleHelper) {
		this.activity = activity;
		this.uiLifecycleHelper = uiLifecycleHelper;
	}

	@Override
	public void shareLink () {
		if (com.facebook.widget.FacebookDialog.canPresentShareDialog( activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG )) {

			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder( activity ).setLink(
				"https://play.google.com/store/apps/details?id=com.example.game" ).setApplicationName( "Tellerel" ).setCaption(
				"Download Tellerel! It's free!" ).setDescription(
				"I am playing Tellerel, a beautiful Android game where you smash colored blocks with an armadillo!" );

			FacebookDialog dialog = builder.build();
			// present() returns the pending call, and tracking it with the UiLifecycleHelper is
			// what lets the dialog's result be delivered back later.
			uiLifecycleHelper.trackPendingDialogCall( dialog.present() );
		} else {
			Gdx.app.log( "FacebookManager", "could not share Play Store link, no FB app installed" );
			// Toasts need a thread with a message loop, so the toast is shown on the UI thread.
			activity.runOnUiThread( new FacebookLinkMissingToast( this ) );
			Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/examplegame" ) );
			browserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			activity.startActivity( browserIntent );
		}
	}

	@Override
	public void sharePhoto (String path) {
		if (com.facebook.widget.FacebookDialog.canPresentShareDialog( activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG )) {
			// submit screenshot
			Gdx.app.debug( "FacebookManager", "creating bitmap to share" );
			// decodeFile gives null for a missing or undecodable file. The debug line below shows
			// which value went into the photo list.
			Bitmap bitmap = BitmapFactory.decodeFile( path );
			Gdx.app.debug( "FacebookManager", "bitmap is " + bitmap );

			Gdx.app.debug( "FacebookManager", "trying to open FB photo share dialog" );

			List<Bitmap> images = new LinkedList<Bitmap>();
			images.add( bitmap );
			FacebookDialog.PhotoShareDialogBuilder builder = new FacebookDialog.PhotoShareDialogBuilder( activity ).setApplicationName( "Tellerel" );
			builder.addPhotos( images );

			FacebookDialog dialog = builder.build();
			uiLifecycleHelper.trackPendingDialogCall( dialog.present() );
		} else {
			Gdx.app.log( "FacebookManager", "could not share screenshot, no FB app installed" );
			// Same fallback as shareLink, but with its own toast runnable.
			activity.runOnUiThread( new FacebookPhotoMissingToast( this ) );
			Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/examplegame" ) );
			browserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			activity.startActivity( browserIntent );
		}
	}

}

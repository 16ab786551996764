/*
 * Each call builds a URL and passes it to open, which starts an ACTION_VIEW activity from the
 * stored context, so the system chooses the app that handles it.
 */
package de.tellerel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the links the game hands over (twitter share, twitter page, credit links) in the browser
 * or the app registered for them.
 */
public class AndroidPlatformServices implements Tracker {

	private final Context context;

	public AndroidPlatformServices (Context context) {
		this.context = context;
	}

	/** twitter share: the text goes into a new tweet */
	@Override
	public void openTwitter (String text) {
		// Uri.encode percent-encodes the text, a space as %20 and # as %23, so it fits into the
		// query.
		open("https://twitter.com/intent/tweet?text=" + Uri.encode(text));
	}

	/** twitter page of the given account name */
	@Override
	public void openTwitterPage (String name) {
		// The name is put in as it stands, without encoding.
		open("https://twitter.com/" + name);
	}

	@Override
	public void openUrl (String url) {
		open(url);
	}

	private void open (String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The application context has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

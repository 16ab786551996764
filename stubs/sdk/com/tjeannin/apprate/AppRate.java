// Stand-in for the rate dialog library: counts launches and days since the first launch in
// SharedPreferences and shows the given dialog once both minimums are met, unless the app has
// crashed and the prompt is not to show after a crash. "Yes" opens the app's store page and "no"
// ends the prompting; both end it for good. "Later" starts the count again. Each answer is also
// handed to the given click listener.
package com.tjeannin.apprate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

public class AppRate implements DialogInterface.OnClickListener {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final Context context;
	private final SharedPreferences prefs;
	private boolean showIfAppHasCrashed = true;
	private long minDays;
	private long minLaunches;
	private AlertDialog.Builder builder;
	private DialogInterface.OnClickListener listener;

	public AppRate (Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
	}

	/** whether the dialog may show once the app has crashed */
	public AppRate setShowIfAppHasCrashed (boolean show) {
		showIfAppHasCrashed = show;
		return this;
	}

	/** the minimum of days since the first launch */
	public AppRate setMinDaysUntilPrompt (long days) {
		minDays = days;
		return this;
	}

	/** the minimum of launches */
	public AppRate setMinLaunchesUntilPrompt (long launches) {
		minLaunches = launches;
		return this;
	}

	public AppRate setCustomDialog (AlertDialog.Builder builder) {
		this.builder = builder;
		return this;
	}

	public AppRate setOnClickListener (DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	/** Counts this launch, records a later crash and shows the dialog when it is due. */
	public void init () {
		recordCrashes();
		if (prefs.getBoolean("done", false) || !showIfAppHasCrashed && prefs.getBoolean("crashed", false)) return;
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launches", 0) + 1;
		long first = prefs.getLong("first", now);
		prefs.edit().putLong("launches", launches).putLong("first", first).commit();
		if (launches >= minLaunches && now - first >= minDays * DAY_MILLIS) {
			final AlertDialog dialog = builder.create();
			dialog.show();
			for (final int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
				Button button = dialog.getButton(which);
				if (button != null) button.setOnClickListener(v -> {
					onClick(dialog, which);
					dialog.dismiss();
				});
			}
		}
	}

	/**
	 * An uncaught exception marks the app as crashed; then the handler that was set before goes on,
	 * or, with none, the trace is printed as the JVM does.
	 */
	private void recordCrashes () {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashRecorder) return;
		Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(prefs, previous));
	}

	private static class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final SharedPreferences prefs;
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder (SharedPreferences prefs, Thread.UncaughtExceptionHandler previous) {
			this.prefs = prefs;
			this.previous = previous;
		}

		@Override
		public void uncaughtException (Thread thread, Throwable error) {
			prefs.edit().putBoolean("crashed", true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, error);
			} else {
				System.err.print("Exception in thread \"" + thread.getName() + "\" ");
				error.printStackTrace();
			}
		}
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			prefs.edit().putLong("launches", 0).putLong("first", System.currentTimeMillis()).commit();
		} else {
			prefs.edit().putBoolean("done", true).commit();
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (listener != null) listener.onClick(dialog, which);
	}
}

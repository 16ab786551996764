// Stand-in for the rate dialog library: counts launches and days since the first launch in
// SharedPreferences and shows the given dialog once both minimums are met. "Yes" opens the app's
// store page and "no" ends the prompting; both end it for good. "Later" starts the count again.
// Each answer is also handed to the given click listener.
package com.g.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

public class a_2 implements DialogInterface.OnClickListener {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final Context context;
	private final SharedPreferences prefs;
	private boolean debug;
	private long minDays;
	private long minLaunches;
	private AlertDialog.Builder builder;
	private DialogInterface.OnClickListener listener;

	public a_2 (Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
	}

	/** debug: show on every launch */
	public a_2 a (boolean debug) {
		this.debug = debug;
		return this;
	}

	/** the minimum of days since the first launch */
	public a_2 b (long days) {
		minDays = days;
		return this;
	}

	/** the minimum of launches */
	public a_2 a (long launches) {
		minLaunches = launches;
		return this;
	}

	public a_2 a (AlertDialog.Builder builder) {
		this.builder = builder;
		return this;
	}

	public a_2 a (DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	/** Counts this launch and shows the dialog when it is due. */
	public void a () {
		if (prefs.getBoolean("done", false)) return;
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launches", 0) + 1;
		long first = prefs.getLong("first", now);
		prefs.edit().putLong("launches", launches).putLong("first", first).commit();
		if (debug || launches >= minLaunches && now - first >= minDays * DAY_MILLIS) {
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

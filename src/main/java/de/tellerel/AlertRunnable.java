/*
 * Shows a dialog with the given text and a single OK button on the manager's activity.
 * AndroidBillingManager.showAlert posts it through Gdx.app.postRunnable, so it runs on the libGDX
 * application thread rather than the caller's.
 */
package de.tellerel;

import android.app.AlertDialog;
import android.util.Log;

class AlertRunnable implements Runnable {

    final AndroidBillingManager manager;
    final String message;

    AlertRunnable(AndroidBillingManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        Log.d("AndroidBillingManager", "Showing alert dialog: " + message);
        builder.create().show();
    }
}

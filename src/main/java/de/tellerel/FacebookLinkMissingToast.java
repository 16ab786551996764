/*
 * Runnable that shows a short "Facebook App not found." toast through the application context of
 * the manager's activity.
 */
package de.tellerel;

import android.widget.Toast;

/**
 * Toast posted by FacebookManager.shareLink.
 */
class FacebookLinkMissingToast implements Runnable {
    final FacebookManager manager;

    FacebookLinkMissingToast(FacebookManager manager) {
        this.manager = manager;
    }

    public void run() {
        Toast.makeText(this.manager.activity.getApplicationContext(), "Facebook App not found.", Toast.LENGTH_SHORT).show();
    }
}

package de.tellerel;

import android.widget.Toast;

/**
 * Toast posted by FacebookManager.shareLink. Duration 0 is Toast.LENGTH_SHORT.
 */
class FacebookLinkMissingToast implements Runnable {
    final FacebookManager manager;

    FacebookLinkMissingToast(FacebookManager manager) {
        this.manager = manager;
    }

    public void run() {
        Toast.makeText(this.manager.activity.getApplicationContext(), "Facebook App not found.", 0).show();
    }
}

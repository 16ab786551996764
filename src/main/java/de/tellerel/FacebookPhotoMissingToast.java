package de.tellerel;

import android.widget.Toast;

/**
 * Toast posted by FacebookManager.sharePhoto. Duration 0 is Toast.LENGTH_SHORT.
 */
class FacebookPhotoMissingToast implements Runnable {
    final FacebookManager manager;

    FacebookPhotoMissingToast(FacebookManager manager) {
        this.manager = manager;
    }

    public void run() {
        Toast.makeText(this.manager.activity.getApplicationContext(), "Facebook App not found.", 0).show();
    }
}

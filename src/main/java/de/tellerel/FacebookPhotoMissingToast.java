package de.tellerel;

import android.widget.Toast;

/**
 * Toast posted by FacebookManager.sharePhoto.
 */
class FacebookPhotoMissingToast implements Runnable {
    final FacebookManager manager;

    FacebookPhotoMissingToast(FacebookManager manager) {
        this.manager = manager;
    }

    public void run() {
        Toast.makeText(this.manager.activity.getApplicationContext(), "Facebook App not found.", Toast.LENGTH_SHORT).show();
    }
}

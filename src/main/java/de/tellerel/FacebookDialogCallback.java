/*
 * Receives the outcome of a Facebook share dialog and only logs it. Completion is logged at info
 * level, and an error is logged with the exception's text at error level.
 */
package de.tellerel;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.widget.FacebookDialog;

import de.qx.tellerel.util.Strings;

class FacebookDialogCallback implements FacebookDialog.Callback {
    final AndroidStarter starter;

    FacebookDialogCallback(AndroidStarter starter) {
        this.starter = starter;
    }

    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Gdx.app.log("AndroidStarter", "Facebook onActivityResult success!");
    }

    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        Gdx.app.error("AndroidStarter", Strings.format("Facebook Error %s ", "%s", error.toString()));
    }
}

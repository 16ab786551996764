package de.tellerel;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class RateDialogClickListener implements DialogInterface.OnClickListener {
    final AndroidStarter starter;

    RateDialogClickListener(AndroidStarter starter) {
        this.starter = starter;
    }

    /**
     * which is the DialogInterface button: -3 BUTTON_NEUTRAL, -2 BUTTON_NEGATIVE, -1
     * BUTTON_POSITIVE. Each logs one rate_* event; other values are ignored.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case -3:
                Gdx.app.debug("AndroidStarter", "rated neutral");
                this.starter.flurryFacade.logEvent("rate_maybe", null);
                break;
            case -2:
                Gdx.app.debug("AndroidStarter", "rated no");
                this.starter.flurryFacade.logEvent("rate_no", null);
                break;
            case -1:
                Gdx.app.debug("AndroidStarter", "rated yes");
                this.starter.flurryFacade.logEvent("rate_yes", null);
        }

    }
}

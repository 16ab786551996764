/*
 * Records which rating-dialog button was pressed as a parameterless analytics event, sent through
 * the starter's facade.
 */
package de.tellerel;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class RateDialogClickListener implements DialogInterface.OnClickListener {
    final AndroidStarter starter;

    RateDialogClickListener(AndroidStarter starter) {
        this.starter = starter;
    }

    /**
     * Each DialogInterface button logs one rate_* event; other values are ignored.
     */
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_NEUTRAL maps to rate_maybe, BUTTON_NEGATIVE to rate_no and BUTTON_POSITIVE to
        // rate_yes. The last case ends the switch, so it needs no break.
        switch(which) {
            case DialogInterface.BUTTON_NEUTRAL:
                Gdx.app.debug("AndroidStarter", "rated neutral");
                this.starter.flurryFacade.logEvent("rate_maybe", null);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Gdx.app.debug("AndroidStarter", "rated no");
                this.starter.flurryFacade.logEvent("rate_no", null);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Gdx.app.debug("AndroidStarter", "rated yes");
                this.starter.flurryFacade.logEvent("rate_yes", null);
        }

    }
}

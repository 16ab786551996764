/*
 * Sign-in outcomes reach the game only as Blackboard events. A failed sign-in fires no event and
 * is only logged as an error.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;

import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.services.SignInCallback;

/**
 * Forwards sign-in results to the game's Blackboard as LOGGED_IN and LOGGED_OUT events.
 */
class AndroidSignInCallback implements SignInCallback {
    final AndroidStarter starter;
    final TestGame game;

    AndroidSignInCallback(AndroidStarter starter, TestGame game) {
        this.starter = starter;
        this.game = game;
    }

    @Override
    public void onSignInFailed() {
        Gdx.app.error("AndroidStarter", "sign in failed");
    }

    @Override
    public void onSignInSucceeded() {
        Gdx.app.log("AndroidStarter", "sign in succeeded");
        Blackboard eventManager = this.game.getEventManager();
        // getEventManager is null until create builds the Blackboard. A sign-in reported before
        // then is logged as an error, and LOGGED_IN is dropped, not queued.
        if(eventManager != null) {
            eventManager.fire(EventType.LOGGED_IN);
        } else {
            Gdx.app.error("AndroidStarter", "event manager is null :(");
        }

    }

    @Override
    public void onSignOutSucceeded() {
        Gdx.app.log("AndroidStarter", "sign out successful");
        Blackboard eventManager = this.game.getEventManager();
        // Same null guard as onSignInSucceeded, so a sign-out before create loses LOGGED_OUT.
        if(eventManager != null) {
            eventManager.fire(EventType.LOGGED_OUT);
        } else {
            Gdx.app.error("AndroidStarter", "event manager is null :(");
        }

    }
}

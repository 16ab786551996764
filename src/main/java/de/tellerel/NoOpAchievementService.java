/*
 * Fulfils the achievement service contract with no effect, for running without Google Play:
 * services report unavailable, the player never counts as signed in, both event handlers return
 * false, and the remaining methods return without doing anything.
 */
package de.tellerel;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.GameEvent;

/**
 * NO op achievment handling - just dummy methods.
 * 
 */
public class NoOpAchievementService implements AchievementService {

	@Override
	public boolean isServicesAvailable() {
		return false;
	}

	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
	}

	@Override
  public void setAutoSignIn(final boolean autoSignIn){
	  // nothing
	}

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	public void signIn() {
	}

	@Override
	public void signOut() {
	}

	@Override
	public void update(final float delta) {
	}

	@Override
	public boolean handleEvent(final GameEvent e) {
		return false;
	}

	@Override
	public boolean handleEvent(final BillingEvent e) {
		return false;
	}

	@Override
	public void showAchievements() {
	}

	@Override
	public void showLeaderboards() {
	}
}

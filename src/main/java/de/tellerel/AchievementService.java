/*
 * Defines the achievement and leaderboard backend the game talks to, which also receives game
 * events as a GameEventListener.
 */
package de.tellerel;

import de.qx.tellerel.event.GameEventListener;

public interface AchievementService extends GameEventListener { 
	
	/**
	 * Fixed achievement identifiers, passed to the backend as opaque strings and picked by array
	 * position.
	 */
	public static final String[] colorAchievementIds = new String[] { "CgkI5beps9MfEAIQDQ", "CgkI5beps9MfEAIQDw", "CgkI5beps9MfEAIQEA", "CgkI5beps9MfEAIQDg", "CgkI5beps9MfEAIQEQ" };

	public abstract void connect();

	public abstract boolean isServicesAvailable();

	public abstract boolean isSignedIn();
	
	public abstract void disconnect(); 

	public abstract void signIn();

	public abstract void showAchievements();

	public abstract void showLeaderboards();

	public abstract void setAutoSignIn(boolean autoSignIn);

	public abstract void update(float delta);

	public abstract void signOut();

}

/*
 * Callback for the outcomes of signing in and out, with one method per result.
 */
package de.qx.tellerel.services;

/**
 * Receives the results of signing in to and out of the achievement service.
 */
public interface SignInCallback {

	void onSignInFailed ();

	void onSignInSucceeded ();

	void onSignOutSucceeded ();
}

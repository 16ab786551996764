package de.tellerel;

/**
 * Completion hooks, one without and one with a string result.
 */
public interface Callback {

	public void onDone();

	public void onDone(String result);

}

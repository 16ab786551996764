package de.qx.tellerel.state;

/**
 * A check that runs every frame while its state is the current one.
 */
public interface StateAction {

	/**
	 * @return the state to change to, or null to stay
	 */
	State update(float delta);
}

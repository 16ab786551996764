/*
 * Holds a name and an ordered list of actions. StateMachine calls update once per frame and
 * switches to the first non-null state an action returns, so the later actions are skipped that
 * frame.
 */
package de.qx.tellerel.state;

import com.badlogic.gdx.utils.Array;

/**
 * A named state of a {@link StateMachine}; its actions decide when to leave it.
 */
public class State {

	private final String name;
	private final Array<StateAction> actions = new Array<StateAction>();

	public State(String name) {
		this.name = name;
	}

	public void addAction(StateAction action) {
		actions.add(action);
	}

	public String getName() {
		return name;
	}

	/**
	 * Runs the actions in the order they were added, up to the first that changes the state.
	 *
	 * @return the next state, or null to stay
	 */
	State update(float delta) {
		for (int i = 0; i < actions.size; i++) {
			State next = actions.get(i).update(delta);
			if (next != null) {
				return next;
			}
		}
		return null;
	}
}

/*
 * Advances a State graph one step per frame: update asks the current state for a successor and, if
 * one comes back, logs the change and makes it current.
 */
package de.qx.tellerel.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import de.tellerel.Loadable;

/**
 * Runs the current state every frame and changes to the state its actions ask for. start goes
 * back to the initial state.
 */
public class StateMachine implements Loadable {

	private final State initial;
	private State current;

	public StateMachine(State initial) {
		this.initial = initial;
		this.current = initial;
	}

	@Override
	public void start() {
		// Resets to the initial state without calling anything on the state being left.
		current = initial;
	}

	@Override
	public void update(float delta) {
		State next = current.update(delta);
		if (next != null) {
			// The switch happens after the current state's actions have run, so the new state's
			// actions first run on the next frame.
			Gdx.app.log("StateMachine", current.getName() + " -> " + next.getName());
			current = next;
		}
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	@Override
	public void dispose() {
	}
}

/*
 * Turns level outcome events into play control: LEVEL_STARTED queues RESUME, and LEVEL_COMPLETED
 * or LEVEL_FAILED queues STOP on the same blackboard. It only reacts to events, and its frame
 * hooks are empty.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.render.shader.ShaderManager;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

/**
 * Sets the ball going when the level has started and stops it when the level is over.
 */
public class EventSystem implements SystemListener, GameEventListener {

	private final Blackboard blackboard;

	public EventSystem(Blackboard blackboard) {
		this.blackboard = blackboard;
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		if (EventType.LEVEL_STARTED == event.getType()) {
			// Only queued here. RESUME reaches the listeners on the blackboard's next update, not
			// during the delivery now under way.
			blackboard.obtain(EventType.RESUME);
		} else if (EventType.LEVEL_COMPLETED == event.getType() || EventType.LEVEL_FAILED == event.getType()) {
			blackboard.obtain(EventType.STOP);
		}
		// False lets the listeners after this one still receive the outcome event.
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
	}
}

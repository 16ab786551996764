package de.qx.tellerel.event;

import com.badlogic.gdx.utils.Pool;

/**
 * Supplies new game events when the pool is empty.
 */
class GameEventPool extends Pool<GameEvent> {

	@Override
	protected GameEvent newObject() {
		return new GameEvent();
	}
}

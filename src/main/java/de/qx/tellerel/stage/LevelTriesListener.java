/*
 * Adds one try to a level's descriptor each time a START_LEVEL event carries one. It returns false
 * for every game event and ignores billing events.
 */
package de.qx.tellerel.stage;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

/**
 * Counts the tries of each level started.
 */
class LevelTriesListener implements GameEventListener {

	@Override
	public boolean handleEvent(GameEvent event) {
		// START_LEVEL events without a level descriptor are passed over instead of failing.
		if (EventType.START_LEVEL.equals(event.getType()) && event.getLevelDescriptor() != null) {
			event.getLevelDescriptor().incrementTries();
		}
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}

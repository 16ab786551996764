/*
 * Listener that appends each game event's type to a list the caller owns; it swallows nothing,
 * returning false from both handlers, so later listeners still get every event.
 */
package de.qx.tellerel.screen.ingame;

import java.util.List;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

/** Keeps the type of every game event in the given list. */
class EventRecorder implements GameEventListener {

	private final List<EventType> events;

	EventRecorder(List<EventType> events) {
		this.events = events;
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		events.add(event.getType());
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}

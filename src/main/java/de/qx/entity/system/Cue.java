/*
 * A mutable record shared by ActorSystem's schedule, update and cancel.
 */
package de.qx.entity.system;

import de.qx.entity.Entity;
import de.qx.tellerel.event.EventType;

/**
 * An event that ActorSystem posts for the entity once time has run down to zero.
 */
class Cue {
	/**
	 * Seconds left; lowered by each unpaused update.
	 */
	float time;
	EventType type;
	Entity entity;
}

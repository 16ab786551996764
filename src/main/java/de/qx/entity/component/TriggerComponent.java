/*
 * Gives a trigger's kind value and its list of pending contacts.
 */
package de.qx.entity.component;

import com.badlogic.gdx.utils.Array;

import de.qx.entity.Entity;

/**
 * Collects the entities that the physics body of its entity began to touch, until the
 * interaction rules have handled them.
 */
public interface TriggerComponent {

	/** The trigger of the player's ball. */
	Kind PLAYER = new Kind(1);

	/**
	 * Compared against a Kind's value, e.g. 1 for PLAYER.
	 */
	int getValue();

	Array<Entity> getContacts();

	final class Kind {
		private final int value;

		/**
		 * Package-private, so new kinds can only be made in this package.
		 */
		Kind(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}

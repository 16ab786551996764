/*
 * Holds a trigger's kind value and the list of entities it touched.
 */
package de.qx.entity.component;

import com.badlogic.gdx.utils.Array;

import de.qx.entity.Entity;

public class BaseTriggerComponent implements TriggerComponent {

	private final int value;
	/**
	 * Returned itself, not a copy, so callers add and clear contacts on it directly.
	 */
	private final Array<Entity> contacts = new Array<Entity>();

	public BaseTriggerComponent(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public Array<Entity> getContacts() {
		return contacts;
	}
}

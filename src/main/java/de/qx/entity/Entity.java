/*
 * Lets systems read components by typed key without casting.
 */
package de.qx.entity;

/**
 * A thing of the game world: a set of components, each stored under its component type.
 */
public interface Entity {

	/**
	 * @return the component stored under the given type, or null when the entity has none
	 */
	<T> T getComponent(ComponentType<T> type);

	/**
	 * True when the slot of the type's index holds something, whichever alias stored it.
	 */
	boolean hasComponent(ComponentType<?> type);
}

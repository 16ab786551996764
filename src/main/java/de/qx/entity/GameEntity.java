/*
 * Stores components in a plain array indexed by each component type's slot.
 */
package de.qx.entity;

/**
 * An entity that holds at most one component per type. Adding a component under a type that is
 * already present replaces the old one.
 */
public class GameEntity implements Entity {

	/**
	 * One slot per index below ComponentType.COUNT, all null at first.
	 */
	private final Object[] components = new Object[ComponentType.COUNT];

	public <T> void addComponent(T component, ComponentType<T> type) {
		// Passing null empties the slot.
		components[type.getIndex()] = component;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getComponent(ComponentType<T> type) {
		// Unchecked, so an object stored under an alias of another type is only checked where the
		// caller uses it.
		return (T) components[type.getIndex()];
	}

	@Override
	public boolean hasComponent(ComponentType<?> type) {
		return components[type.getIndex()] != null;
	}
}

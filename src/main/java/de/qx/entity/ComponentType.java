/*
 * Defines the fixed set of typed keys into an entity's component slots. Each key carries a slot
 * index: GameEntity stores components in an array of COUNT slots by that index, and EntitySystem
 * turns indexes into bits of a family mask. The extra keys reuse indexes 0, 1, 2 and 6, so a
 * component stored under one key is read under every key with the same index, through an unchecked
 * cast.
 */
package de.qx.entity;

import de.qx.entity.component.ActuatorComponent;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.BoxComponent;
import de.qx.entity.component.ColorIgnoring;
import de.qx.entity.component.HealthComponent;
import de.qx.entity.component.MessengerComponent;
import de.qx.entity.component.PhysicsComponent;
import de.qx.entity.component.PlayerComponent;
import de.qx.entity.component.TransformComponent;
import de.qx.entity.component.TriggerComponent;
import de.qx.entity.component.ViewComponent;

/**
 * The kinds of components an entity can hold. T is the type a component of this kind has, so
 * getComponent returns it without a cast. Types with the same index name the same slot of an
 * entity under another name or view.
 */
public final class ComponentType<T> {

	/**
	 * Indexes 0 to 8 are the distinct slots; a new kind needs the next index and a larger COUNT.
	 */
	public static final ComponentType<TransformComponent> TRANSFORM = new ComponentType<TransformComponent>(0);
	public static final ComponentType<ViewComponent> VIEW = new ComponentType<ViewComponent>(1);
	public static final ComponentType<BoxComponent> BOX = new ComponentType<BoxComponent>(2);
	public static final ComponentType<PlayerComponent> PLAYER = new ComponentType<PlayerComponent>(3);
	public static final ComponentType<TriggerComponent> TRIGGER = new ComponentType<TriggerComponent>(4);
	public static final ComponentType<HealthComponent> HEALTH = new ComponentType<HealthComponent>(5);
	public static final ComponentType<BlockComponent> BLOCK = new ComponentType<BlockComponent>(6);
	public static final ComponentType<ActuatorComponent> ACTUATOR = new ComponentType<ActuatorComponent>(7);
	public static final ComponentType<MessengerComponent> MESSENGER = new ComponentType<MessengerComponent>(8);

	// the same slots under other names: a box is the physics body, a block is also its colour rule
	public static final ComponentType<PhysicsComponent> PHYSICS = new ComponentType<PhysicsComponent>(2);
	public static final ComponentType<ColorIgnoring> COLOR_IGNORING = new ComponentType<ColorIgnoring>(6);
	/**
	 * Aliases of the first slots: POSITION reads what TRANSFORM stored, and MOVEMENT and BODY read
	 * the box. The stored object must implement the alias's type, as BoxComponent extends
	 * PhysicsComponent and BlockComponent implements ColorIgnoring.
	 */
	public static final ComponentType<TransformComponent> POSITION = new ComponentType<TransformComponent>(0);
	public static final ComponentType<ViewComponent> SPRITE = new ComponentType<ViewComponent>(1);
	public static final ComponentType<BoxComponent> BODY = new ComponentType<BoxComponent>(2);
	public static final ComponentType<PhysicsComponent> MOVEMENT = new ComponentType<PhysicsComponent>(2);
	public static final ComponentType<BlockComponent> HAZARD = new ComponentType<BlockComponent>(6);

	/**
	 * One more than the largest index, 8; GameEntity sizes its array by it, so an index at or
	 * above it would not fit.
	 */
	static final int COUNT = 9;

	/**
	 * Also the bit position in EntitySystem's long mask, so it must stay below 64.
	 */
	private final int index;

	private ComponentType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}

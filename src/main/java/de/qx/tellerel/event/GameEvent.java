/*
 * Holds one posted event's type and its optional payloads: an int value, a float, a data object,
 * an entity and a position. The setters return the event so calls can be chained. The level
 * descriptor shares the data slot with setData, so setting one replaces the other. reset clears
 * every field when the pool takes the event back.
 */
package de.qx.tellerel.event;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool.Poolable;

import de.qx.entity.Entity;
import de.qx.tellerel.screen.game.DialogView;

/**
 * An event of a given type with an optional number, fraction, data object, entity and position.
 * Events are pooled by the {@link Blackboard}; listeners must not keep them.
 */
public class GameEvent implements Poolable {

	private EventType type;
	private int value;
	private float floatValue;
	private Object data;
	private Entity entity;
	/**
	 * Owned by the event: setPosition copies into it and getPosition returns it, so changing the
	 * returned vector changes the event.
	 */
	private final Vector2 position = new Vector2();

	void setType(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public GameEvent setValue(int value) {
		this.value = value;
		return this;
	}

	public float getFloatValue() {
		return floatValue;
	}

	public GameEvent setFloatValue(float floatValue) {
		this.floatValue = floatValue;
		return this;
	}

	public Object getData() {
		return data;
	}

	public GameEvent setData(Object data) {
		this.data = data;
		return this;
	}

	/**
	 * The level descriptor is carried as the event's data.
	 */
	public DialogView getLevelDescriptor() {
		// Null when data holds something else or nothing at all.
		return data instanceof DialogView ? (DialogView) data : null;
	}

	public GameEvent setLevelDescriptor(DialogView levelDescriptor) {
		this.data = levelDescriptor;
		return this;
	}

	public Entity getEntity() {
		return entity;
	}

	public GameEvent setEntity(Entity entity) {
		this.entity = entity;
		return this;
	}

	public Vector2 getPosition() {
		return position;
	}

	public GameEvent setPosition(Vector2 position) {
		this.position.set(position);
		return this;
	}

	@Override
	public void reset() {
		type = null;
		value = 0;
		floatValue = 0f;
		data = null;
		entity = null;
		// Zeroed in place because the vector is final and is reused with the event.
		position.setZero();
	}
}

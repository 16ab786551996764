/*
 * Stores an entity's position, draw order and angle.
 */
package de.qx.entity.component;

import com.badlogic.gdx.math.Vector2;

public class BaseTransformComponent implements TransformComponent {

	/**
	 * The same vector is always returned, so callers move the entity by setting it in place.
	 */
	private final Vector2 position = new Vector2();
	private float z;
	private float angle;

	public BaseTransformComponent() {
	}

	/**
	 * x and y in world units, angle in degrees.
	 */
	public BaseTransformComponent(float x, float y, float z, float angle) {
		this.position.set(x, y);
		this.z = z;
		this.angle = angle;
	}

	@Override
	public Vector2 getPosition() {
		return position;
	}

	@Override
	public float getZ() {
		return z;
	}

	@Override
	public void setZ(float z) {
		this.z = z;
	}

	@Override
	public float getAngle() {
		return angle;
	}

	@Override
	public void setAngle(float angle) {
		this.angle = angle;
	}
}

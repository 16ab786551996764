/*
 * Gives access to an entity's position, draw order and angle.
 */
package de.qx.entity.component;

import com.badlogic.gdx.math.Vector2;

/**
 * Where an entity is: position in world units (pixels / 50), draw order z and angle in degrees.
 */
public interface TransformComponent {

	Vector2 getPosition();

	float getZ();

	void setZ(float z);

	/**
	 * Degrees, counter-clockwise as the batch rotates them.
	 */
	float getAngle();

	void setAngle(float angle);
}

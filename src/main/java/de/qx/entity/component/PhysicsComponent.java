/*
 * Gives read access to the body behind an entity.
 */
package de.qx.entity.component;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * An entity's physics body.
 */
public interface PhysicsComponent {

	Body getBody();
}

/*
 * Lets the body of a physics component be replaced after the entity exists.
 */
package de.qx.entity.component;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * The Box2D body of an entity; the physics system moves the entity's transform with it.
 */
public interface BoxComponent extends PhysicsComponent {

	void setBody(Body body);
}

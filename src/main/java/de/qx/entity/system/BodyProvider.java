/*
 * Supplies a new Box2D body for the player's ball on request.
 */
package de.qx.entity.system;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Makes the physics body of the player's ball.
 */
public interface BodyProvider {

	Body createBody();
}

/*
 * A single getter, so any holder of the player entity can serve as target.
 */
package de.tellerel;

import de.qx.entity.Entity;

/**
 * What the game camera follows: the entity of the player's ball.
 */
public interface Target {

	Entity getPlayer();
}

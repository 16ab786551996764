/*
 * Gives read and write access to hit points and read access to the invulnerability flag.
 */
package de.qx.entity.component;

/**
 * Hit points; an entity with none left is dead. An invulnerable entity takes no hits.
 */
public interface HealthComponent {

	float getHitPoints();

	void setHitPoints(float hitPoints);

	boolean isInvulnerable();
}

/*
 * Stores hit points that can change and an invulnerability flag that cannot.
 */
package de.qx.entity.component;

public class BaseHealthComponent implements HealthComponent {

	private float hitPoints;
	/**
	 * Fixed at construction; setHitPoints changes the points even for an invulnerable entity.
	 */
	private final boolean invulnerable;

	public BaseHealthComponent(float hitPoints, boolean invulnerable) {
		this.hitPoints = hitPoints;
		this.invulnerable = invulnerable;
	}

	@Override
	public float getHitPoints() {
		return hitPoints;
	}

	@Override
	public void setHitPoints(float hitPoints) {
		this.hitPoints = hitPoints;
	}

	@Override
	public boolean isInvulnerable() {
		return invulnerable;
	}
}

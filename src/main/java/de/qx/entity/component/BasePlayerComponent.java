/*
 * Stores the ball's colour, movement mode and lives as plain fields.
 */
package de.qx.entity.component;

public class BasePlayerComponent implements PlayerComponent {

	/**
	 * Starts at 0, red.
	 */
	private int color;
	/**
	 * Starts vertical, the same mode a respawn sets.
	 */
	private boolean movingVertically = true;
	private int lives;

	/**
	 * Starts with 0 lives, so a death leaves no life for a respawn.
	 */
	public BasePlayerComponent() {
	}

	public BasePlayerComponent(int lives) {
		this.lives = lives;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public boolean isMovingVertically() {
		return movingVertically;
	}

	@Override
	public void setMovingVertically(boolean vertically) {
		this.movingVertically = vertically;
	}

	@Override
	public int getLives() {
		return lives;
	}

	@Override
	public void setLives(int lives) {
		this.lives = lives;
	}
}

/*
 * Gives read and write access to the ball's colour, movement mode and lives.
 */
package de.qx.entity.component;

/**
 * The ball: its colour (0 red, 1 yellow, 2 green, 3 blue, 4 pink), its movement mode and the
 * lives left.
 */
public interface PlayerComponent {

	int getColor();

	void setColor(int color);

	/**
	 * True for vertical movement, false for horizontal.
	 */
	boolean isMovingVertically();

	void setMovingVertically(boolean vertically);

	int getLives();

	void setLives(int lives);
}

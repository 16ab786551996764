/*
 * Plain data target for libGDX Json: fields are filled by name from a level file and read back
 * only through getters, with no setters. Fields the file leaves out keep the initial values below,
 * so a file without bounds gets an 800 by 480 level.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * The contents of a level file (libGDX Json). Positions are in pixels. The ball starts at start
 * with the given colour; the level reaches from left to right and from bottom to top, the camera
 * starts at the camera position and follows the ball sideways when the level is scrollable.
 */
public class LevelPack {

	private int color;
	private Vector2 start = new Vector2();
	/**
	 * The default camera sits in the middle of the default bounds: 400 and 240 are half of 800 and
	 * 480.
	 */
	private float cameraPositionX = 400;
	private float cameraPositionY = 240;
	private float left = 0;
	private float right = 800;
	private float bottom = 0;
	private float top = 480;
	private boolean scrollable;
	/**
	 * Starts empty, so a file with no items builds a level without entities.
	 */
	private Array<Item> items = new Array<Item>();

	/**
	 * One thing of the level: a block type (block, wall, skull, color, horizontal, vertical, idol,
	 * star), brazier, messenger or decor. region or animation name its look where the type has
	 * none of its own; count places a row of it, each dx and dy pixels on from the one before.
	 */
	public static class Item {
		String type;
		float x;
		float y;
		float z = 1f;
		int color;
		boolean ignoreColor;
		boolean repeatable;
		String region;
		String animation;
		/**
		 * Defaults to a single copy; dx and dy only matter when count is above one.
		 */
		int count = 1;
		float dx;
		float dy;
	}

	public int getColor() {
		return color;
	}

	public Vector2 getStart() {
		return start;
	}

	public float getCameraPositionX() {
		return cameraPositionX;
	}

	public float getCameraPositionY() {
		return cameraPositionY;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public float getTop() {
		return top;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public Array<Item> getItems() {
		return items;
	}
}

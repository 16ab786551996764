/*
 * Holds one map piece read from stage data. StageManager sets visible from the completion of the
 * level whose uuid matches level.
 */
package de.qx.tellerel.stage;

import com.badlogic.gdx.math.Vector2;

/**
 * A piece of a stage's map. It is drawn from the region of its name at its position and shows
 * once the level it belongs to is completed.
 */
public class MapSegment {

	private String name;
	private Vector2 position = new Vector2();
	/** Uuid of the level that reveals this segment. */
	private String level;
	/**
	 * Transient, so Json neither reads nor writes it; StageManager recomputes it from level
	 * completion.
	 */
	private transient boolean visible;

	public String getName() {
		return name;
	}

	public Vector2 getPosition() {
		return position;
	}

	public String getLevel() {
		return level;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

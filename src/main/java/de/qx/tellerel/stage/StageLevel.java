/*
 * Plain holder that Json fills from a stage file. StageManager wraps each one in a DialogView
 * together with the saved state loaded under its uuid.
 */
package de.qx.tellerel.stage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Descriptor of one level of a stage, as read from the stage data: its id, name, level file,
 * tile flavor, marker position on the map, the medal times, its music and ambient sound.
 */
public class StageLevel {

	/**
	 * The key under which the level's save state is loaded, and the value MapSegment.level refers
	 * to.
	 */
	private String uuid;
	private String name;
	/** The level file, e.g. levels/introduction_01.json. */
	private String level;
	private String flavor;
	/**
	 * Created up front, so getPosition returns a vector even when the data gives no position.
	 */
	private Vector2 position = new Vector2();
	/** Seconds for gold, silver and bronze. */
	private Array<Float> times = new Array<Float>();
	/** The music track, "jungle" or "night". */
	private String music = "jungle";
	/** The ambient sound, 0 jungle, 1 ruins, 2 jungle at night, 3 lava. */
	private int ambient;

	/**
	 * Json creates instances through this no-argument constructor.
	 */
	public StageLevel() {
	}

	public StageLevel(String level) {
		this.level = level;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	/** The tile flavor the level's packs are loaded with. */
	public String getTileSet() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public Vector2 getPosition() {
		return position;
	}

	public Array<Float> getTimes() {
		return times;
	}

	public String getMusic() {
		return music;
	}

	public int getAmbient() {
		return ambient;
	}
}

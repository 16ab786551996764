/*
 * Wraps a parsed LevelPack and answers what play needs from it: the ball's start colour and
 * position, and a bounds test, all read straight from the pack. The Loadable lifecycle methods do
 * nothing, as the level holds no assets of its own.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

import de.tellerel.Loadable;

/**
 * A built level: its file's contents, with the ball's start colour and position (pixels).
 */
public class Level implements Loadable {

	private final LevelPack levelPack;

	public Level(LevelPack levelPack) {
		this.levelPack = levelPack;
	}

	public LevelPack getLevelPack() {
		return levelPack;
	}

	/**
	 * @return the colour the ball starts with
	 */
	public int getPlayerColor() {
		return levelPack.getColor();
	}

	public Vector2 getStart() {
		return levelPack.getStart();
	}

	/**
	 * @return whether the pixel position lies within the level's bounds
	 */
	public boolean contains(float x, float y) {
		// All four edges are inclusive, so with the pack's default bounds the corner (800, 480)
		// still counts as inside.
		return x >= levelPack.getLeft() && x <= levelPack.getRight() && y >= levelPack.getBottom() && y <= levelPack.getTop();
	}

	@Override
	public void start() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	@Override
	public void dispose() {
	}
}

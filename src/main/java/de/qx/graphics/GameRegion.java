/*
 * Wraps an atlas region so its inherited name field can be read through a getter.
 */
package de.qx.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/**
 * One named region of a loaded region pack. It draws like any libGDX texture region.
 */
public class GameRegion extends AtlasRegion {

	public GameRegion(AtlasRegion region) {
		super(region);
	}

	public String getName() {
		return name;
	}
}

/*
 * Indexes every region of a texture atlas by name and wraps each one in a GameRegion.
 */
package de.qx.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * The regions of one loaded .tiles pack by name. A region with an index (an animation frame) is
 * named "name_index", e.g. "rollup_red" with index 2 is "rollup_red_2".
 */
public class RegionPack {

	private final Map<String, GameRegion> regions = new HashMap<String, GameRegion>();

	public RegionPack(TextureAtlas atlas) {
		for (AtlasRegion region : atlas.getRegions()) {
			// An index below zero means the region has none and keeps its plain name. If two
			// regions end up with the same key, only the later one stays.
			regions.put(region.index < 0 ? region.name : region.name + "_" + region.index, new GameRegion(region));
		}
	}

	public Map<String, GameRegion> getRegions() {
		return regions;
	}
}

/*
 * Carries the flavour that the region pack loader uses to choose between a flavoured .tiles file
 * and the plain one.
 */
package de.qx.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;

import de.qx.graphics.RegionPack;

/**
 * Loads a region pack in a flavour: "tiles/jungle.tiles" in flavour "night" is read from
 * "tiles/jungle_night.tiles" when that file exists, else from the plain file.
 */
public class AssetParameter extends AssetLoaderParameters<RegionPack> {

	/**
	 * Null keeps the plain file.
	 */
	private final String flavor;

	public AssetParameter(String flavor) {
		this.flavor = flavor;
	}

	public String getFlavor() {
		return flavor;
	}
}

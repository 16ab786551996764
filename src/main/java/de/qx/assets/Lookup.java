/*
 * Chooses the flavour for a level from its tile set name.
 */
package de.qx.assets;

import de.qx.assets.flavor.FlavorUtils;

/**
 * Maps a level's tile set to the flavour its packs are loaded in.
 */
public final class Lookup {

	private Lookup() {
	}

	/**
	 * The tile set names its flavour; a level without a tile set uses the default flavour.
	 */
	public static String resolve(String tileSet) {
		// Null or empty gives the default flavour; any other name is the flavour itself, e.g.
		// "jungle" stays "jungle".
		if (tileSet == null || tileSet.length() == 0) {
			return FlavorUtils.defaultFlavor();
		}
		return tileSet;
	}
}

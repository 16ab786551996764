/*
 * Names the flavour used when a level sets none.
 */
package de.qx.assets.flavor;

public final class FlavorUtils {

	private FlavorUtils() {
	}

	/**
	 * The flavour that has no packs of its own, so the plain packs are loaded.
	 */
	public static String defaultFlavor() {
		return "default";
	}
}

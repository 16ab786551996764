/*
 * One unseeded Random in a static field; the private constructor blocks instances.
 */
package de.qx.tellerel.util;

import java.util.Random;

/**
 * The random number generator shared by the game.
 */
public final class RandomHolder {

	public static final Random RANDOM = new Random();

	private RandomHolder() {
	}
}

/*
 * Builds a seeded shuffle of 0..255 once; noise(x) then blends the slopes of the two whole numbers
 * around x with a quintic fade, and only the lowest bit of a table entry picks a slope's sign.
 */
package de.qx.tellerel.util;

import java.util.Random;

/**
 * One-dimensional Perlin gradient noise with a seeded permutation; values lie in -1..1 and are 0
 * at whole numbers.
 */
public class PerlinNoise {

	/**
	 * Holds the shuffle twice, so cell + 1, which can reach 256, needs no wrap.
	 */
	private final int[] permutation = new int[512];

	public PerlinNoise(int seed) {
		Random random = new Random(seed);
		for (int i = 0; i < 256; i++) {
			permutation[i] = i;
		}
		// Shuffles from the top down, swapping each place with a random one at or below it; the
		// same seed always gives the same table and so the same noise.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = permutation[i];
			permutation[i] = permutation[j];
			permutation[j] = swap;
		}
		System.arraycopy(permutation, 0, permutation, 256, 256);
	}

	public double noise(double x) {
		int cell = (int) Math.floor(x);
		double t = x - cell;
		// Example: x = -0.5 gives floor -1 and t = 0.5, and -1 & 255 = 255, so the right slope
		// comes from entry 256, the copy of entry 0.
		cell &= 255;
		// 6t^5 - 15t^4 + 10t^3, which is 0 at t = 0 and 1 at t = 1; t = 0.25 gives about 0.1035.
		double fade = t * t * t * (t * (t * 6 - 15) + 10);
		double left = gradient(permutation[cell], t);
		double right = gradient(permutation[cell + 1], t - 1);
		return 2 * (left + fade * (right - left));
	}

	private static double gradient(int hash, double distance) {
		return (hash & 1) == 0 ? distance : -distance;
	}
}

/*
 * Produces random floats between two bounds given in either order; setRange must run first, or min
 * and span stay zero and every value is 0.
 */
package de.qx.random;

import java.util.Random;

public class RandomRange {
	private float min;
	private float max;
	private float span;
	private final Random random = new Random();

	public RandomRange() {
	}

	public float nextValue() {
		return (random.nextFloat() * span) + min;
	}

	/**
	 * The bounds are sorted, and span is their distance. For example, setRange(5, 2) gives min 2
	 * and span 3, so nextValue falls between 2 and 5.
	 */
	public void setRange(float from, float to) {
		this.min = Math.min(from, to);
		this.max = Math.max(from, to);
		this.span = (Math.abs(to - from));
	}

	public float getMax() {
		return max;
	}

	public float getMin() {
		return min;
	}

}

package de.qx.random;

import java.util.Random;

/**
 * Returns min plus a random share of span; before setRange both are 0, so nextValue returns 0.
 */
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
	 * span is the absolute width, so setRange(2, 5) gives values from 2 up to just below 5.
	 */
	public void setRange(float f1, float f2) {
		this.min = Math.min(f1, f2);
		this.max = Math.max(f1, f2);
		this.span = (Math.abs(f2 - f1));
	}

	public float getMax() {
		return max;
	}

	public float getMin() {
		return min;
	}

}

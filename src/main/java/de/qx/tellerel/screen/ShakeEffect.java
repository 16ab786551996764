/*
 * Produces an offset for a screen shake. restart zeroes a timer, intensity falls as exp(-8t) and
 * is cut to zero below 0.1, and two separately seeded noise sources move x and y. The offset
 * vector is reused on every call to update.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import de.qx.tellerel.util.PerlinNoise;

import java.util.Random;

/**
 * Screen shake effect driven by noise and an exponential decay.
 * 
 */
public class ShakeEffect {

	/**
	 * Starting at 10 makes the first intensity exp(-80), which is cut to zero, so no shake happens
	 * before restart.
	 */
	private float shakeTimer = 10f;
	private float time = 0f;
	private float intensity = 0f;
	private float scale = 10f;
	private final PerlinNoise noiseX;
	private final PerlinNoise noiseY;
	private final Vector2 offset = new Vector2();

	public ShakeEffect() {
		Random rd = new Random();
		noiseX = new PerlinNoise(rd.nextInt());
		noiseY = new PerlinNoise(rd.nextInt());
	}

	public void update(float delta) {
		updateDecay();
		applyShake();
	}

	public Vector2 getOffset() {
		return offset;
	}

	public void restart() {
		// explodes with intensity 1f
		shakeTimer = 0f;
	}

	private void applyShake() {
		// Both timers advance by Gdx frame time, not by the delta passed to update.
		time += Gdx.graphics.getDeltaTime();
		float moveX = (float) ((noiseX.noise(time * 15f) - 0.15f) * intensity) * scale;
		float moveY = (float) ((noiseY.noise(time * 15f) - 0.15f) * intensity) * scale;
		offset.x = moveX;
		offset.y = moveY;
	}

	private void updateDecay() {
		shakeTimer += Gdx.graphics.getDeltaTime();
		intensity = decayFactor(shakeTimer);
		// exp(-8t) drops below 0.1 after about 0.29 seconds, so each shake lasts that long.
		if (intensity < 0.1f) {
			intensity = 0f;
		}
	}

	private float decayFactor(float time) {
		// exponential decay of the shake intensity
		return (float) Math.exp(-8 * time);
	}
}

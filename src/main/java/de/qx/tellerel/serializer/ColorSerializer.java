/*
 * Maps a StarFlag's visibility onto a single tween value, so that a tween toward 0 or 1 switches
 * it.
 */
package de.qx.tellerel.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import de.qx.random.StarFlag;

/**
 * Tweens a {@link StarFlag} like an alpha: type 0 runs from 0 (hidden) to 1 (shown).
 */
public class ColorSerializer implements TweenAccessor<StarFlag> {

	@Override
	public int getValues(StarFlag target, int tweenType, float[] returnValues) {
		returnValues[0] = target.isVisible() ? 1f : 0f;
		return 1;
	}

	@Override
	public void setValues(StarFlag target, int tweenType, float[] newValues) {
		// Visibility changes only when the value reaches 1: a tween from 0 to 1 keeps the flag
		// hidden at 0.5 and shows it at the end.
		target.setVisible(newValues[0] >= 1f);
	}
}

/*
 * Lets the tween engine move a Vector2 in place through its two components. The type is ignored
 * and getValues always fills two slots.
 */
package de.qx.tellerel.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * Tweens a {@link Vector2}: type 0 is (x, y).
 */
public class Vector2Serializer implements TweenAccessor<Vector2> {

	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
		returnValues[0] = target.x;
		returnValues[1] = target.y;
		return 2;
	}

	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
		target.set(newValues[0], newValues[1]);
	}
}

/*
 * Lets the tween engine move a Vector3 through its three components, whatever the type. The vector
 * is changed in place, so every holder of the same instance sees the new values.
 */
package de.qx.tellerel.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector3;

/**
 * Tweens a {@link Vector3}: type 0 is (x, y, z).
 */
public class Vector3Serializer implements TweenAccessor<Vector3> {

	@Override
	public int getValues(Vector3 target, int tweenType, float[] returnValues) {
		returnValues[0] = target.x;
		returnValues[1] = target.y;
		returnValues[2] = target.z;
		return 3;
	}

	@Override
	public void setValues(Vector3 target, int tweenType, float[] newValues) {
		target.set(newValues[0], newValues[1], newValues[2]);
	}
}

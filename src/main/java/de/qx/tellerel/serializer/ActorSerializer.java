/*
 * Lets the tween engine read and write an actor's alpha or position. getValues returns how many
 * slots it filled, 1 or 2.
 */
package de.qx.tellerel.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tweens an {@link Actor}: type 0 is its alpha, type 1 its position (x, y).
 */
public class ActorSerializer implements TweenAccessor<Actor> {

	private static final int POSITION = 1;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// Any type other than 1, not only 0, is treated as alpha, in both getValues and setValues.
		if (tweenType == POSITION) {
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		}
		returnValues[0] = target.getColor().a;
		return 1;
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		if (tweenType == POSITION) {
			target.setPosition(newValues[0], newValues[1]);
		} else {
			target.getColor().a = newValues[0];
		}
	}
}

/*
 * Lets the tween engine fade music by reading and writing its volume. The tween type is ignored,
 * so every type tweens the volume.
 */
package de.qx.tellerel.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.audio.Music;

/**
 * Tweens a {@link Music}: type 0 is its volume.
 */
public class MusicSerializer implements TweenAccessor<Music> {

	@Override
	public int getValues(Music target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getVolume();
		return 1;
	}

	@Override
	public void setValues(Music target, int tweenType, float[] newValues) {
		target.setVolume(newValues[0]);
	}
}

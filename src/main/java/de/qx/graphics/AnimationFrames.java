/*
 * Keeps a libGDX Animation of name strings together with a state time of its own. update advances
 * the time, reset rewinds it, and the frame index follows from the animation's play mode.
 */
package de.qx.graphics;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;

/**
 * An animation over named frames (region names) with its own state time. The frame regions are
 * looked up by the user; update advances the time and getFrameIndex tells which frame shows.
 */
public class AnimationFrames {

	private final Animation<String> animation;
	private float stateTime;

	public AnimationFrames(float frameDuration, String[] frameNames, PlayMode playMode) {
		animation = new Animation<String>(frameDuration, frameNames);
		animation.setPlayMode(playMode);
	}

	/**
	 * A copy of the given animation that starts at its first frame and runs on its own.
	 */
	public AnimationFrames(AnimationFrames frames) {
		this(frames.animation.getFrameDuration(), frames.getFrameNames(), frames.animation.getPlayMode());
	}

	public String[] getFrameNames() {
		return animation.getKeyFrames();
	}

	public void setLooping(boolean looping) {
		// Any other play mode set at construction is replaced by LOOP or NORMAL.
		animation.setPlayMode(looping ? PlayMode.LOOP : PlayMode.NORMAL);
	}

	public void reset() {
		stateTime = 0f;
	}

	public void update(float delta) {
		stateTime += delta;
	}

	public int getFrameIndex() {
		// Example: with 4 frames of 0.1 seconds and a state time of 0.45, NORMAL gives index 3
		// because the last frame holds, and LOOP gives index 0.
		return animation.getKeyFrameIndex(stateTime);
	}
}

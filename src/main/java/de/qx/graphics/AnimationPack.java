/*
 * Holds the name-to-animation map of one loaded pack exactly as it was passed in.
 */
package de.qx.graphics;

import java.util.Map;

/**
 * The animations of one loaded .animations file by name.
 */
public class AnimationPack {

	private final Map<String, AnimationFrames> animations;

	public AnimationPack(Map<String, AnimationFrames> animations) {
		this.animations = animations;
	}

	public Map<String, AnimationFrames> getAnimations() {
		return animations;
	}
}

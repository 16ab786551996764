/*
 * Shows either a still region picked by index or the region that its animation's frame index
 * points at. Alpha, scale and visibility are read by the entity renderer when it draws.
 */
package de.qx.entity.component;

import de.qx.graphics.AnimationFrames;
import de.qx.graphics.GameRegion;

public class BaseViewComponent implements ViewComponent {

	private final GameRegion[] regions;
	private final AnimationFrames animation;
	private int stillIndex;
	private boolean visible = true;
	/**
	 * Drawn fully opaque and at natural size by default.
	 */
	private float alpha = 1f;
	private float scale = 1f;

	/**
	 * A still view; the first region shows until another index is set.
	 */
	public BaseViewComponent(GameRegion... regions) {
		// Needs at least one region, because index 0 is read until another is set.
		this.regions = regions;
		this.animation = null;
	}

	/**
	 * An animated view; frames holds the regions of the animation's frames in order.
	 */
	public BaseViewComponent(AnimationFrames animation, GameRegion[] frames) {
		this.regions = frames;
		this.animation = animation;
	}

	@Override
	public GameRegion getCurrentTextureRegion() {
		if (animation != null) {
			// Clamped to the last region, so an animation with more frames than regions holds the
			// last one: frame index 5 with 4 regions shows region 3.
			return regions[Math.min(animation.getFrameIndex(), regions.length - 1)];
		}
		// Not range-checked, so the index set must lie within the regions given.
		return regions[stillIndex];
	}

	@Override
	public int getCurrentStillRegionIndex() {
		return stillIndex;
	}

	@Override
	public void setCurrentStillRegionIndex(int index) {
		// Has no effect on an animated view.
		this.stillIndex = index;
	}

	@Override
	public AnimationFrames getAnimation() {
		return animation;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}
}

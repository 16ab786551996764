/*
 * Gives the renderer the region to draw and how to draw it, and lets the game pick a still region
 * or read the animation.
 */
package de.qx.entity.component;

import de.qx.graphics.AnimationFrames;
import de.qx.graphics.GameRegion;

/**
 * How an entity looks: either one of several still regions, chosen by index, or an animation
 * over frame regions.
 */
public interface ViewComponent {

	/**
	 * For an animated view, the region of the current frame; otherwise the still region at the set
	 * index.
	 */
	GameRegion getCurrentTextureRegion();

	int getCurrentStillRegionIndex();

	/**
	 * Picks among the still regions; an animated view shows its frames instead.
	 */
	void setCurrentStillRegionIndex(int index);

	/**
	 * @return the animation, or null for a still view
	 */
	AnimationFrames getAnimation();

	boolean isVisible();

	void setVisible(boolean visible);

	float getAlpha();

	void setAlpha(float alpha);

	float getScale();

	void setScale(float scale);
}

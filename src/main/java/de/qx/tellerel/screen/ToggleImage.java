/*
 * An image that cycles through a fixed set of region states. ToggleImageListener advances the
 * index on each click, and subclasses react in onStateChanged.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

abstract class ToggleImage extends Image
{
	int selectedIndex;
	int stateCount;
	Drawable[] states;
	
	protected ToggleImage(TextureRegion ... argStates)
	{
		// Needs at least one region; the first becomes the initial image, matching selectedIndex's
		// default of 0.
		super(argStates[0]);
		
		this.states = new Drawable[argStates.length];
		for(int i=0; i<argStates.length; i++)
		{
			this.states[i] = new TextureRegionDrawable(argStates[i]);
		}
		this.stateCount = this.states.length;
		
		this.addListener(new ToggleImageListener(this));
		
	}
	
	/**
	 * Sets the index and image without calling onStateChanged, which suits syncing from saved
	 * values; the index must lie in 0..stateCount-1.
	 */
	void setState(int argIndex)
	{
		this.selectedIndex = argIndex;
		this.setDrawable(this.states[argIndex]);
	}
	
	abstract void onStateChanged(int argNewIndex);
}

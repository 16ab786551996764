/*
 * Click handler that advances its ToggleImage to the next state, wrapping back to 0 after the
 * last.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleImageListener extends ClickListener
{
	final ToggleImage owner;
	
	ToggleImageListener(ToggleImage argOwner)
	{
		super();
		this.owner = argOwner;
	}
	
	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.owner.selectedIndex++;
		
		// With three states, index 2 becomes 3 and wraps to 0. onStateChanged sees the new index
		// before the image switches.
		if(this.owner.selectedIndex >= this.owner.stateCount) this.owner.selectedIndex = 0;
		
		this.owner.onStateChanged(this.owner.selectedIndex);
		this.owner.setDrawable(this.owner.states[this.owner.selectedIndex]);
	}
}

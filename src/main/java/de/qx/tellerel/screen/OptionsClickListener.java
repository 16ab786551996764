/*
 * Click listener for the options image; it forwards each click to MenuScreen.openOptions, which
 * plays a sound and slides in the options panel.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OptionsClickListener extends ClickListener
{
	final MenuScreen menuScreen;
	
	OptionsClickListener(MenuScreen argMenuScreen)
	{
		super();
		this.menuScreen = argMenuScreen;
	}
	
	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.menuScreen.openOptions();
	}
}

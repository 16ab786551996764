/*
 * Click listener for the remove-ads button; it forwards each click to MenuScreen.removeAds, which
 * asks platform services to show a message.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RemoveAdsClickListener extends ClickListener
{
	final MenuScreen menuScreen;
	
	RemoveAdsClickListener(MenuScreen argMenuScreen)
	{
		super();
		this.menuScreen = argMenuScreen;
	}
	
	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.menuScreen.removeAds();
	}
}

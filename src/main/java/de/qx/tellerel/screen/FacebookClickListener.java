/*
 * Handles the Facebook button. It plays the menu select sound, logs the NAV_FACEBOOK analytics
 * event with an empty parameter map, then has the share manager share a link.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.qx.tellerel.statistic.flurry.FlurryEvent;

import java.util.HashMap;

class FacebookClickListener extends ClickListener
{
	final MenuScreen menuScreen;
	
	FacebookClickListener(MenuScreen argMenuScreen)
	{
		super();
		this.menuScreen = argMenuScreen;
	}
	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.menuScreen.game.getSoundManager().playSound("ui_menu_select");
		this.menuScreen.game.getAdManager().getFlurryFacade().logEvent(FlurryEvent.NAV_FACEBOOK, new HashMap<String, String>());
		this.menuScreen.game.getShareManager().shareLink();
	}
}

/*
 * Click listener for the main panel's achievements image; it forwards each click to
 * MenuScreen.openAchievements, which signs in and shows achievements.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class AchievementsClickListener extends ClickListener
{
	final MenuScreen menuScreen;
	
	AchievementsClickListener(MenuScreen argMenuScreen)
	{
		super();
		this.menuScreen = argMenuScreen;
	}
	
	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.menuScreen.openAchievements();
	}
}

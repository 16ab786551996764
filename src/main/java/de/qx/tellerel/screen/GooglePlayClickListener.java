/*
 * Toggles the achievement service's sign-in state from the menu button after playing the select
 * sound. A signed-in user is signed out, and anyone else is asked to sign in.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import de.tellerel.AchievementService;

class GooglePlayClickListener extends ClickListener
{
	final MenuScreen menuScreen;
	
	GooglePlayClickListener(MenuScreen argMenuScreen)
	{
		super();
		this.menuScreen = argMenuScreen;
	}

	@Override
	public void clicked(InputEvent argEvent, float argX, float argY)
	{
		this.menuScreen.game.getSoundManager().playSound("ui_menu_select");
		AchievementService gpg = this.menuScreen.game.getAchievementService();
		// The branch follows isSignedIn at click time, so repeated clicks alternate between
		// signOut and signIn as the state changes.
		if(gpg.isSignedIn())
		{
			Gdx.app.log("MenuScreen", "we are signed in, trying to sign out");
			gpg.signOut();
		}
		else
		{
			Gdx.app.log("MenuScreen", "we are signed out, trying to sign in");
			gpg.signIn();
		}
	}
}

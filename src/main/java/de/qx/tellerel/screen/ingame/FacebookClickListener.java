/*
 * Click listener for the Facebook button. It reads the screen's controller on every click and asks
 * it to open Facebook.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class FacebookClickListener extends ClickListener
{
	final WinFailScreen2 screen;




	FacebookClickListener(WinFailScreen2 screen)
	{
		this.screen = screen;
	}




	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.screen.controller.openFacebook();
	}
}

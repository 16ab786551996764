/*
 * Click listener for the rewind button. On each click it reads the screen's current controller and
 * calls rewind on it.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RewindClickListener extends ClickListener
{
	final WinFailScreen2 screen;




	RewindClickListener(WinFailScreen2 screen)
	{
		this.screen = screen;
	}




	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.screen.controller.rewind();

	}
}

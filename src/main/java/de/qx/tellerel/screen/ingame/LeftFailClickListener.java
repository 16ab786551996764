/*
 * Click listener for both result overlays: each constructor takes the controller from its screen,
 * WinFailScreen's owner or WinFailScreen2's controller. A click calls backToMap.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Attached to the left button of the result screens; goes back to the map.
 */
class LeftFailClickListener extends ClickListener
{
	final WinFailController controller;

	LeftFailClickListener(WinFailScreen screen)
	{
		this.controller = screen.owner;
	}

	LeftFailClickListener(WinFailScreen2 screen)
	{
		this.controller = screen.controller;
	}

	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.controller.backToMap();
	}
}

/*
 * Picks the action from the skip count fixed at construction: a positive count skips the level
 * through the screen's owner right away, and zero or less starts a purchase instead.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Attached to the skip button of the fail screen: uses a free skip, or offers to buy one when none
 * is left.
 */
class SkipClickListener extends ClickListener
{
	final WinFailScreen screen;
	final int skipsLeft;

	SkipClickListener(WinFailScreen screen, int skipsLeft)
	{
		this.screen = screen;
		this.skipsLeft = skipsLeft;
	}

	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		if (skipsLeft > 0)
		{
			this.screen.owner.skipLevel();
		}
		else
		{
			this.screen.owner.buySkip();
		}
	}
}

/*
 * On click, calls retry on the fail screen's owner, which closes the current overlay and shows an
 * interstitial tagged RESTART_LEVEL.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Attached to the rewind button of the fail screen; tries the level again.
 */
class RewindFailClickListener extends ClickListener
{
	final WinFailScreen screen;

	RewindFailClickListener(WinFailScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.screen.owner.retry();
	}
}

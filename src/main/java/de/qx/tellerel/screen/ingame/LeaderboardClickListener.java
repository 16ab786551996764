/*
 * Forwards a click to openLeaderboard. The controller is fetched once, when the listener is built,
 * from either of the two screen types.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LeaderboardClickListener extends ClickListener
{
	final WinFailController controller;




	LeaderboardClickListener(WinFailScreen2 screen)
	{
		this.controller = screen.controller;
	}




	LeaderboardClickListener(WinFailScreen screen)
	{
		this.controller = screen.owner;
	}




	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.controller.openLeaderboard();
	}
}

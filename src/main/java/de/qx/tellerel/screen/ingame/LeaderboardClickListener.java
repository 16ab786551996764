package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Attached only to the real leaderboard button; passes the click to the controller.
 */
class LeaderboardClickListener extends ClickListener
{
	final WinFailScreen2 screen;




	LeaderboardClickListener(WinFailScreen2 screen)
	{
		this.screen = screen;
	}




	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		this.screen.controller.openLeaderboard();
	}
}

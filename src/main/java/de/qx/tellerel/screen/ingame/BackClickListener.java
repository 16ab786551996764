/*
 * Click handler that forwards each click to the level result screen's owner by calling advance.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackClickListener extends ClickListener
{

	final LevelResultScreen screen;

	BackClickListener(final LevelResultScreen screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y)
	{
		screen.owner.advance();
	}

}

/*
 * Click handler that forwards each click to the owner's controller by calling nextLevel, and does
 * nothing else.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NextLevelClickListener extends ClickListener
{

	final WinFailScreen2 owner;

	NextLevelClickListener(final WinFailScreen2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y)
	{
		owner.controller.nextLevel();
	}

}

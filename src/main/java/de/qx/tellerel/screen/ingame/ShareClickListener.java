/*
 * Click handler that builds a share text from controller data, hides the bottom ad and opens a
 * post with that text.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.qx.tellerel.util.Strings;

class ShareClickListener extends ClickListener
{

	final WinFailScreen2 owner;

	ShareClickListener(final WinFailScreen2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y)
	{
		// The level name goes through Strings.truncate with 34 and the time text with 6; the star
		// count is passed as is.
		final String message = Strings.format("I just finished @examplegame's level '%s' in %s seconds with %s of 3 stars! Can you beat me?", "%s", Strings.truncate(owner.controller.getLevelName(), 34), Strings.truncate(owner.controller.getTimeText(), 6), owner.controller.getStarCount());
		owner.game.getAdManager().hideAd("win fail screen bottom");
		owner.game.openTwitter(message);
	}

}

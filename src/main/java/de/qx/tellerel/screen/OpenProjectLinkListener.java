/*
 * Click handler for the credits logo button that opens the page for the fixed handle passed to
 * openTwitterPage; unlike the back listeners it plays no sound and logs nothing.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OpenProjectLinkListener extends ClickListener
{

	final CreditsLayout layout;

	OpenProjectLinkListener(final CreditsLayout layout)
	{
		super();
		this.layout = layout;
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y)
	{
		layout.screen.game.openTwitterPage("examplestudio");
	}

}

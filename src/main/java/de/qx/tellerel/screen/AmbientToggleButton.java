/*
 * Options-screen toggle that, on each state change, plays the menu select sound, inverts the
 * ambient flag on the Options returned by loadOptions and saves it; the state argument is not
 * read.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.qx.tellerel.savegame.Options;

class AmbientToggleButton extends ToggleImage
{

	final OptionsLayout layout;

	AmbientToggleButton(final OptionsLayout layout, final TextureRegion... texture)
	{
		super(texture);
		this.layout = layout;
	}

	@Override
	void onStateChanged(final int state)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");

		final Options options = layout.screen.game.getSavegameManager().loadOptions();
		options.setAmbientOn(!options.isAmbientOn());
		layout.screen.game.getSavegameManager().saveOptions();
	}

}

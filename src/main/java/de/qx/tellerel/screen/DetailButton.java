/*
 * Options-screen button that, on each state change, plays the select sound, advances the saved
 * detail level one step and saves the options; any value other than 0 or 2 lands on 0, and the
 * state argument is unused.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.qx.tellerel.savegame.Options;

class DetailButton extends ToggleImage
{

	final OptionsLayout layout;

	DetailButton(final OptionsLayout layout, final TextureRegion... texture)
	{
		super(texture);
		this.layout = layout;
	}

	@Override
	void onStateChanged(final int state)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");
		final Options options = layout.screen.game.getSavegameManager().loadOptions();
		// cycles the detail level 0 -> 2 -> 1 -> 0
		if (options.getDetail() == 0)
			options.setDetail(2);
		else if (options.getDetail() == 2)
			options.setDetail(1);
		else
			options.setDetail(0);
		layout.screen.game.getSavegameManager().saveOptions();
	}

}

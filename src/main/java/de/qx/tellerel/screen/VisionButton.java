/*
 * Options-screen button that steps the saved vision value through 0 -> 1 -> 2 -> 0 on each state
 * change, resets any other value to 0, then saves; the state argument is unused.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.qx.tellerel.savegame.Options;

class VisionButton extends ToggleImage
{

	final OptionsLayout layout;

	VisionButton(final OptionsLayout layout, final TextureRegion... texture)
	{
		super(texture);
		this.layout = layout;
	}

	@Override
	void onStateChanged(final int state)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");
		final Options options = layout.screen.game.getSavegameManager().loadOptions();
		if (options.getVision() == 0)
			options.setVision(1);
		else if (options.getVision() == 1)
			options.setVision(2);
		else
			options.setVision(0);
		layout.screen.game.getSavegameManager().saveOptions();
	}

}

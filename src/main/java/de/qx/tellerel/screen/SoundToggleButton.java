/*
 * Options-screen toggle that inverts the saved sound flag on each state change and saves it, then
 * mutes the sound manager when sound is now off; the select sound plays before the mute changes.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.qx.tellerel.savegame.Options;

class SoundToggleButton extends ToggleImage
{

	final OptionsLayout layout;

	SoundToggleButton(final OptionsLayout layout, final TextureRegion... texture)
	{
		super(texture);
		this.layout = layout;
	}

	@Override
	void onStateChanged(final int state)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");

		final Options options = layout.screen.game.getSavegameManager().loadOptions();
		options.setSoundOn(!options.isSoundOn());
		layout.screen.game.getSavegameManager().saveOptions();
		layout.screen.game.getSoundManager().setMuted(!options.isSoundOn());
	}

}

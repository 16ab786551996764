/*
 * Options-screen toggle that inverts the saved music flag on each state change and saves it, then
 * starts or stops the menu music to match the new value; the state argument is unused.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.qx.tellerel.savegame.Options;

class MusicToggleButton extends ToggleImage
{

	final OptionsLayout layout;

	MusicToggleButton(final OptionsLayout layout, final TextureRegion... texture)
	{
		super(texture);
		this.layout = layout;
	}

	@Override
	void onStateChanged(final int state)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");
		final Options options = layout.screen.game.getSavegameManager().loadOptions();
		options.setMusicOn(!options.isMusicOn());
		layout.screen.game.getSavegameManager().saveOptions();

		if (options.isMusicOn())
			layout.screen.game.getSessionManager().playMenuMusic();
		else
			layout.screen.game.getSessionManager().stopMenuMusic();
	}

}

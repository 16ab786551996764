/*
 * Click handler for the options back button: plays the select sound, logs a nav_options_back event
 * carrying the screen's elapsed time, then switches the menu screen back to its main panel.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OptionsBackListener extends ClickListener
{
	final OptionsLayout layout;

	OptionsBackListener(final OptionsLayout layout)
	{
		super();
		this.layout = layout;
	}

	@Override
	public void clicked(final InputEvent event, final float x, final float y)
	{
		layout.screen.game.getSoundManager().playSound("ui_menu_select");

		layout.screen.game.getAdManager().getFlurryFacade().logEvent("nav_options_back", layout.screen.game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", layout.screen.elapsedTime));

		layout.screen.switchPanel(layout.screen.mainPanel);
	}

}

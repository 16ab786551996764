/*
 * Handles clicks on the stage selection's back image. It plays the select sound itself, because
 * backToMenu is also reached from the BACK key in prepare, and that path plays no sound.
 */
package de.qx.tellerel.screen.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Plays the select sound and leaves the stage selection for the menu.
 */
class OverlayBackListener extends ClickListener {

	final OverlayScreen screen;

	OverlayBackListener(OverlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		screen.game.getSoundManager().playSound("ui_menu_select");
		screen.backToMenu();
	}
}

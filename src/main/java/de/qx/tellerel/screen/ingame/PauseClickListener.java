/*
 * Sends a click on the HUD pause button to WinFailController.pause, which posts PAUSE only while
 * the level runs and no overlay is shown.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Pauses the level when the HUD's pause button is clicked.
 */
class PauseClickListener extends ClickListener {

	final WinFailController controller;

	PauseClickListener(WinFailController controller) {
		this.controller = controller;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		controller.pause();
	}
}

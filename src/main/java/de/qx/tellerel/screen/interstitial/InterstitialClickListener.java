/*
 * Sends any click on the interstitial's full-screen table to InterstitialScreen.close, which plays
 * the select sound, disposes the screen and posts its next event.
 */
package de.qx.tellerel.screen.interstitial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the nag screen when it is tapped.
 */
class InterstitialClickListener extends ClickListener {

	final InterstitialScreen screen;

	InterstitialClickListener(InterstitialScreen screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		screen.close();
	}
}

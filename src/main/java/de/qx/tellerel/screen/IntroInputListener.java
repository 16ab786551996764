package de.qx.tellerel.screen;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Exit intro screen immediately when the user clicks on or taps the screen or
 * presses enter.
 * 
 */
class IntroInputListener extends ClickListener {
	
	final IntroScreen owner;
	
	IntroInputListener(IntroScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void clicked(InputEvent e, float x, float y) {
		// Only the left button leaves the intro.
		if (e.getButton() == Buttons.LEFT) {
			owner.goToMenu();
		}
	}

	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		if (event.getKeyCode() == Keys.ENTER) {
			owner.goToMenu();
		}
		// Returning true marks every key release as handled, not only enter.
		return true;
	}
}

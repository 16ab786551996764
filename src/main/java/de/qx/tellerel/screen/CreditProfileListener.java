/*
 * Click listener on the credits layout that asks the game to open the social profile page for a
 * fixed handle.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the twitter page of a credited contributor.
 */
class CreditProfileListener extends ClickListener {

	final CreditsLayout owner;

	CreditProfileListener(CreditsLayout owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.screen.game.openTwitterPage("credited_studio");
	}
}

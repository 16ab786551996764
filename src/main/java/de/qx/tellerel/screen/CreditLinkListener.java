package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Listener for the link to the website of a credited contributor.
 */
class CreditLinkListener extends ClickListener {

	final CreditsLayout owner;

	CreditLinkListener(CreditsLayout owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Always opens the same fixed address, wherever the actor was clicked.
		owner.screen.game.openUrl("http://www.audio-credits.example/");
	}
}

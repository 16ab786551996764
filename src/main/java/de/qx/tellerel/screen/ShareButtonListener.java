package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Share button listener that plays a sound and passes a share message to the
 * game.
 */
class ShareButtonListener extends ClickListener {

	final MenuScreen owner;

	ShareButtonListener(MenuScreen owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// The sound plays before the fixed share text below is passed to the game, unchanged.
		owner.game.getSoundManager().playSound("ui_menu_select");
		owner.game.openTwitter("Check out #tellerel, a game about smashing blocks with an armadillo! www.armadillo-game.example via @armadillo_game");
	}
}
